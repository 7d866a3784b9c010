/*
 * Reads the phone's contacts asynchronously, ordered by sort_key, and shows them in a list that a
 * search box filters. Each phone row becomes a ContactPhoneBean, marked as a friend when its
 * number is in FriendLogic's phone list. listAll keeps every loaded contact, while listShow is the
 * very list the adapter displays. doFilter refills listShow in place and refreshList redraws it.
 * The adapter exists only after the query returns at least one row. Tapping a number opens
 * ChoosePhoneDialog with that number and name.
 */
package com.easemob.activity;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.ListView;

import com.pelsalio.tangqu.R;
import com.easemob.adapter.ContactPhoneListAdapter;
import com.easemob.data.ContactPhoneBean;
import com.pelsalio.app.utils.EmojiFilter;
import com.lannelix.android.common.annotaion.ViewId;
import com.pelsalio.app.utils.StringUtils;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.fragment.dialog.ChoosePhoneDialog;
import com.lannelix.tangqu.logic.FriendLogic;
import com.pelsalio.app.utils.PinyinUtils;
import com.lannelix.tangqu.widget.BackBar;

import java.util.ArrayList;
import java.util.List;

public class PhoneListActivity extends HXBaseActivity {
    @ViewId(R.id.back_bar)
    BackBar backBar;
    @ViewId(R.id.list_phone)
    ListView listPhone;
    @ViewId(R.id.query)
    EditText etQuery;
    private ContactPhoneListAdapter adapter;
    /**
     * Every contact from the query, in sort_key order; the source for each filter pass.
     */
    private List<ContactPhoneBean> listAll;
    /**
     * Passed to the adapter itself, so it must be cleared and refilled, never replaced, or the
     * list stops updating.
     */
    private List<ContactPhoneBean> listShow;
    /**
     * Current search text; empty means show all contacts.
     */
    private String mFilterStr;
    private AsyncQueryHandler asyncQueryHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_list);
        listAll = new ArrayList<ContactPhoneBean>();
        listShow = new ArrayList<ContactPhoneBean>();
        mFilterStr = "";
        setTitle();
        assignViews();
        initListener();
        initDB();
        
    }
    private void setTitle(){
    	backBar.renderTitle("手机联系人");
    }
    private void assignViews() {
        etQuery = (EditText) findViewById(R.id.query);
    }
    private void initListener(){
    	etQuery.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mFilterStr = s.toString();
				// Text with emoji only raises a toast, and the list keeps the result of the last
				// accepted filter.
				if(EmojiFilter.containsEmoji(mFilterStr)){
					UIUtils.toast("搜索信息不能包含表情");
				}else{					
					doFilter();
					refreshList();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
    }
    private void initDB(){
    	asyncQueryHandler = new MyAsyncQueryHandler(getContentResolver());
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        // Column order is fixed. onQueryComplete reads name at 1, number at 2, sort_key at 3, contact id at 4,
        // photo id at 5 and lookup key at 6.
        String[] projection = { ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
                "sort_key", ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.Contacts.PHOTO_ID,
                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY };
        // 按照sort_key升序查詢
        asyncQueryHandler.startQuery(0, null, uri, projection, null, null, "sort_key COLLATE LOCALIZED asc");
    }
    @SuppressLint("DefaultLocale") 
    private void doFilter(){
    	if(listShow == null){
    		listShow = new ArrayList<ContactPhoneBean>();
    	}
		listShow.clear();
		if(!StringUtils.isEmpty(mFilterStr)){
			// The search text and each name go through the same first-spell conversion and
			// lowercasing, so a match is a case-insensitive substring test on the converted forms.
			String filterStr = PinyinUtils.converterToFirstSpell(mFilterStr.toString());
			filterStr = filterStr.toLowerCase();
			for (ContactPhoneBean cpb : listAll) {
				String nameStr = cpb.getDesplayName();
				if(PinyinUtils.converterToFirstSpell(nameStr).toLowerCase().contains(filterStr)){
					listShow.add(cpb);
				}
			}
			return ;
		}
		// An empty search restores the full list in its original order.
		listShow.addAll(listAll);
    }
    private void refreshList() {
        // Before the query returns rows there is no adapter, so typing only changes listShow.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void setAdapter(List<ContactPhoneBean> list) {
        adapter = new ContactPhoneListAdapter(this, list);
        adapter.setmListener(new ContactPhoneListAdapter.PhoneClickListener() {
			
			@Override
			public void ask(String phone, String desplayName) {
				ChoosePhoneDialog pd = ChoosePhoneDialog.newInstance();
				pd.setData(phone, desplayName);
				pd.show(getSupportFragmentManager(), ChoosePhoneDialog.class.getSimpleName());
			}
		});
        listPhone.setAdapter(adapter);
    }

    private class MyAsyncQueryHandler extends AsyncQueryHandler {

        public MyAsyncQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // A null or empty cursor creates no adapter, and the list stays blank.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst(); // 游标移动到第一项
                // Friend phones are fetched once per query. Each contact number is compared by
                // exact string equality, so the same number written with spaces or a country
                // prefix is not marked as a friend.
                List<String> listFriend = FriendLogic.getInstance().getPhones();
                for (String phone : listFriend) {
                	Log.e("tag", "phone num:"+phone);
				}
                // Phone.CONTENT_URI yields one row per phone number, so a contact with two numbers
                // becomes two beans.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    // 取得联系人名字
                    String name = cursor.getString(1);
                    String number = cursor.getString(2);
                    String sortKey = cursor.getString(3);
                    Long photoId = cursor.getLong(5);
                    String lookUpKey = cursor.getString(6);
                    ContactPhoneBean contact = new ContactPhoneBean();
                    contact.setDesplayName(name);
                    contact.setPhoneNum(number);
                    contact.setSortKey(sortKey);
                    contact.setContactId(cursor.getLong(4));
                    contact.setPhotoId(photoId);
                    contact.setLookUpKey(lookUpKey);
                    contact.setFriend(listFriend.contains(number)?true:false);
                    listAll.add(contact);
                    listShow.add(contact);
                }
                // This is the only place the adapter is created; until then refreshList does
                // nothing.
                if(listShow.size() > 0){
                	setAdapter(listShow);
                }
                
            }
            // Closed after all values were read into beans, including when it held no rows.
            if (cursor != null) {
                cursor.close();
            }
            super.onQueryComplete(token, cookie, cursor);
        }

    }
}
