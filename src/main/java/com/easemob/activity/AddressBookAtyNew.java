/*
 * Shows the signed-in user's friends as a sticky-header list with a friend-request row and a
 * group-chat row on top, a contact count at the bottom, an A–Z index bar, pull-to-refresh and a
 * nickname search. refresh() starts GetLocalDataTask, which reads every friend from FriendDao off
 * the main thread and then refills allFriendList in place; the adapter holds that same list, so
 * showEmpty only has to notify it. Pulling down calls getFriendsFromServer, and its response goes
 * to InsertFriendTask, which rewrites the friend table and the in-memory contact map and then
 * calls refresh(). Search text filters allFriendList into filtedFriendList, which the search
 * adapter shares. onResume, local broadcasts and the two HXSDKHelper sync listeners also call
 * refresh(); those listeners are added in initDatas and removed in onDestroy.
 */
package com.easemob.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.app.db.FriendDao;
import com.pelsalio.app.utils.CWLog;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.app.utils.PinyinUtils;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseActivity;
import com.pelsalio.tangqu.model.FriendInfo;
import com.pelsalio.tangqu.model.ViewItem;
import com.pelsalio.tangqu.net.RequestUtil;
import com.pelsalio.tangqu.ui.aty.SimpleAty;
import com.pelsalio.tangqu.ui.aty.SimpleBackPage;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.pelsalio.tangqu.widget.CWEditText;
import com.pelsalio.tangqu.widget.UITableView;
import com.easemob.adapter.FriendListApapterNew;
import com.easemob.adapter.FriendListSearchApapter;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.data.EMCmdIntent;
import com.easemob.widget.AToZSlideView;
import com.easemob.widget.MySwipeRefreshLayout;
import com.easemob.widget.NoticeItem;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class AddressBookAtyNew extends BaseActivity {
    /**
     * Assigned in onCreate, so it points at the most recently created address-book activity.
     */
    public static AddressBookAtyNew instance;
    @ViewInject(R.id.action_bar)
    private CWActionBar actionbar;
    @ViewInject(R.id.contact_swipe_layout)
    private MySwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.list_search)
    private ListView listSearch;
    @ViewInject(R.id.fl_list)
    private View viewList;
    @ViewInject(R.id.tv_letter)
    private TextView overlay;
    @ViewInject(R.id.search_click)
    private CWEditText searchClick;
    /** listview */
    @ViewInject(R.id.list_contact)
    private StickyListHeadersListView mContactList;
    /**
     * Built around allFriendList itself, so refilling that list and calling notifyDataSetChanged
     * updates the contact list without a new adapter.
     */
    private FriendListApapterNew adapter;
    @ViewInject(R.id.view_search)
    private View layoutSearch;
    @ViewInject(R.id.fl_list)
    private View layoutNormalList;
    @ViewInject(R.id.rl_empty)
    private RelativeLayout rlEmpty;
    @ViewInject(R.id.tv_empty)
    private TextView tvEmpty;
    @ViewInject(R.id.btn_add_friend)
    private Button addFriendBtn;

    /** 好友请求 **/
    private NoticeItem itemRequest;
    private NoticeItem itemGroup;
    private UITableView tableHeader;
    private TextView tvFriendNum;

    @ViewInject(R.id.spell_view)
    private AToZSlideView mA2ZView;
    /**
     * 联系人列表
     */
    private List<FriendInfo> allFriendList;
    /**
     * Search results, shared with mSearchAdapter; doFilter clears and refills it in place so the
     * adapter keeps seeing the same object.
     */
    private List<FriendInfo> filtedFriendList;

    /**
     * Posted through handler to hide the letter overlay 300 ms after the last index change.
     */
    private OverlayThread overlayThread = new OverlayThread();
    /**
     * Current search text; GetLocalDataTask passes it to showEmpty so a reload stays in search
     * mode while text is present.
     */
    private String mFilterStr = "";
    /**
     * Stays -1 until the first local load finishes, then holds the size of allFriendList.
     */
    private int mFriendNum = -1;

    /**
     * The parse task currently running, if any; executeParserTask cancels it before starting a new
     * one, so only the latest server response is written.
     */
    private InsertFriendTask mParserTask;
    private FriendListSearchApapter mSearchAdapter;

    private View.OnClickListener mFriendAddListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SimpleAty.showDetail(getActivity(), SimpleBackPage.FREIND_ADD);
        }
    };

    /**
     * Index 0 and 1 follow the order initViews adds itemRequest and itemGroup to tableHeader; any
     * other index does nothing.
     */
    private UITableView.ClickListener listenerType = new UITableView.ClickListener() {

        @Override
        public void onClick(int index, ImageView iv) {
            switch (index) {
                case 0:
                    SimpleAty.showDetail(getActivity(), SimpleBackPage.NOTICE_CHAT);
                    break;
                case 1:
                    startActivity(new Intent(getActivity(), GroupsActivity.class));
                    break;
                default:
                    break;
            }
        }
    };

    private HXContactSyncListener contactSyncListener;
    private HXBlackListSyncListener blackListSyncListener;

    /**
     * Re-enables pull-to-refresh, which onRefresh disabled, so a failed request leaves the user
     * able to pull again.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            CWLog.e(this, error.toString());
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(true);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.aty_chat_address_book_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        initViews();
        initDatas();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the database every time the screen returns to the foreground.
        refresh();
    }

    @Override
    public void onDestroy() {
        if (contactSyncListener != null) {
            HXSDKHelper.getInstance().removeSyncContactListener(contactSyncListener);
            contactSyncListener = null;
        }

        if (blackListSyncListener != null) {
            HXSDKHelper.getInstance().removeSyncBlackListListener(blackListSyncListener);
        }

        super.onDestroy();
    }

    private void initViews() {
        actionbar.setTitleWhitle(R.string.address_book);
        actionbar.setRightImage(R.drawable.add, mFriendAddListener);

        mA2ZView.setOnLetterChangedListener(onLetterChangedListener);

        // The header layout is inflated without a parent and only its table view is kept; it then
        // gets AbsListView layout params, full width and wrapped height, because it is added as a
        // list header row.
        tableHeader = (UITableView) LayoutInflater.from(getActivity()).inflate(R.layout.header_contact, null).findViewById(R.id.tab_contact_header);

        tableHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        tableHeader.setClickListener(listenerType);

        View footViewContact = LayoutInflater.from(getActivity()).inflate(R.layout.footer_contact, null);
        tvFriendNum = (TextView) footViewContact.findViewById(R.id.txt_friend_num);
        tvFriendNum.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        // The two notice rows are added in this order and committed once both are in, which gives
        // them the indexes 0 and 1 that listenerType switches on.
        itemRequest = new NoticeItem(getActivity());
        itemRequest.setIvLeftShow(R.string.friend_news, R.drawable.ic_friend_new);
        itemRequest.setIvRightShow(false);
        tableHeader.addViewItem(new ViewItem(itemRequest));

        itemGroup = new NoticeItem(getActivity());
        itemGroup.setIvLeftShow(R.string.group_chat, R.drawable.ic_group);
        itemGroup.setIvRightShow(false);
        tableHeader.addViewItem(new ViewItem(itemGroup));

        tableHeader.commit();

        // 设置下拉刷新颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        swipeRefreshLayout.addInvalidView(mA2ZView);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Jumps back to the top, shows the spinner and blocks further pulls; the spinner
                // is cleared by errorListener, by InsertFriendTask on a parse error, or by
                // GetLocalDataTask after the reload.
                mContactList.setSelection(0);
                swipeRefreshLayout.setRefreshing(true);
                swipeRefreshLayout.setEnabled(false);
                getFriendsFromServer(0);
            }
        });
        mContactList.addHeaderView(tableHeader, null, false);
        mContactList.addFooterView(tvFriendNum, null, false);
        // 设置listview 下拉，触发刷新
        mContactList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is allowed only when the first row is at position 0 and its top
                // edge is not above the list; scrolled up by 5 px its top is -5, so the swipe is
                // disabled and the gesture scrolls the list instead.
                boolean enable = false;
                if (visibleItemCount > 0) {
                    if (firstVisibleItem == 0) {
                        if (view.getChildAt(0).getTop() >= 0) {
                            enable = true;
                        }
                    }
                }
                // 触发刷新
                if (enable) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });

        searchClick.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke reruns the filter at once on the main thread.
                mFilterStr = s.toString();
                doFilter(mFilterStr);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        addFriendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SimpleAty.showDetail(getActivity(), SimpleBackPage.SEARCH_CHAT_FRIEND);
            }
        });
    }

    private void initDatas() {
        mFilterStr = "";

        // Both lists are created here and handed to the adapters; later code must clear and refill
        // them rather than assign new lists, or the adapters keep showing the old objects.
        filtedFriendList = new ArrayList<FriendInfo>();
        allFriendList = new ArrayList<FriendInfo>();

        adapter = new FriendListApapterNew(this, allFriendList, false);
        mSearchAdapter = new FriendListSearchApapter(this, filtedFriendList);

        mContactList.setAdapter(adapter);
        listSearch.setAdapter(mSearchAdapter);
        // 设置contact监听
        contactSyncListener = new HXContactSyncListener();
        // The contact and blacklist sync listeners registered here stay active until onDestroy
        // removes them.
        HXSDKHelper.getInstance().addSyncContactListener(contactSyncListener);
        // 设置blacklist监听
        blackListSyncListener = new HXBlackListSyncListener();
        HXSDKHelper.getInstance().addSyncBlackListListener(blackListSyncListener);
    }

    private void refreshUnreadNum() {
        // Shows the unread count kept in AppContext as the friend-request row's summary.
        itemRequest.setSummary(AppContext.getUnreadMsg());
    }

    /**
     * 刷新页面
     */
    public void refresh() {
        // Each call starts its own GetLocalDataTask; the screen changes only in that task's
        // onPostExecute.
        new GetLocalDataTask().execute();
    }

    @SuppressLint("DefaultLocale")
    private void doFilter(String filterStr) {
        if (filtedFriendList == null) {
            filtedFriendList = new ArrayList<FriendInfo>();
        }

        filtedFriendList.clear();
        if (!TextUtils.isEmpty(filterStr)) {
            String queryFirstSpell = PinyinUtils.converterToFirstSpell(filterStr.toString()).toLowerCase();
            if (allFriendList == null) {
                allFriendList = new ArrayList<FriendInfo>();
            }
            for (FriendInfo friendInfo : allFriendList) {
                String nickFirstSpell = PinyinUtils.converterToFirstSpell(friendInfo.getNick()).toLowerCase();
                if (!nickFirstSpell.contains(queryFirstSpell)) {
                    continue;
                }
                filtedFriendList.add(friendInfo);
            }
        }

        showEmpty(filterStr);
    }

    /**
     * Picks the mode from filterStr: with no text it shows the full list, index bar and add
     * button, plus a no-friends message when allFriendList is empty; with text it shows the search
     * list and hides the index bar and add button. Only the adapter of the list being shown is
     * notified.
     */
    private void showEmpty(String filterStr) {
        if (rlEmpty != null) {
            // 无搜索条件，显示联系人
            if (StringUtils.isEmpty(filterStr)) {
                layoutSearch.setVisibility(View.GONE);
                layoutNormalList.setVisibility(View.VISIBLE);
                mA2ZView.setVisibility(View.VISIBLE);
                addFriendBtn.setVisibility(View.VISIBLE);

                if (allFriendList.size() > 0) {
                    rlEmpty.setVisibility(View.GONE);
                } else {
                    rlEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setText("您还没有好友，快去添加吧！");
                    mA2ZView.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            } else {
                layoutSearch.setVisibility(View.VISIBLE);
                layoutNormalList.setVisibility(View.GONE);
                mA2ZView.setVisibility(View.GONE);
                addFriendBtn.setVisibility(View.GONE);

                if (filtedFriendList.size() > 0) {
                    // The search layout is switched again inside the branch so that an empty
                    // result shows only the "no matching friend" message.
                    layoutSearch.setVisibility(View.VISIBLE);
                    rlEmpty.setVisibility(View.GONE);
                } else {
                    layoutSearch.setVisibility(View.GONE);
                    rlEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setText("没有找到相关好友");
                }
                mSearchAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The background read goes into its own field, and the shared allFriendList is changed only on
     * the main thread in onPostExecute, so the adapter never sees a half-filled list.
     */
    private class GetLocalDataTask extends AsyncTask<Void, Void, Void> {

        private List<FriendInfo> mFriendList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            mFriendList = FriendDao.getAllFriends(null);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // 刷新信息

            refreshUnreadNum();
            hideLoadDialog();

            // Clear plus addAll keeps the object bound to the adapter; showEmpty, called next,
            // notifies the adapter.
            allFriendList.clear();
            allFriendList.addAll(mFriendList);
            showEmpty(mFilterStr);

            // 更新好友数目信息
            mFriendNum = allFriendList.size();
            // With 12 friends the footer reads "12位联系人".
            tvFriendNum.setText(mFriendNum + "位联系人");

            // 刷新加载结束
            swipeRefreshLayout.setRefreshing(false);
            // Ends the spinner after every reload, whether it came from a pull, onResume, a
            // broadcast or a sync callback.
            swipeRefreshLayout.setEnabled(true);
        }

    }

    /**
     * Created in a field initializer, so it runs on the main thread; it is only used to delay
     * hiding the overlay.
     */
    private Handler handler = new Handler() {

    };

    private AToZSlideView.OnLetterChangedListener onLetterChangedListener = new AToZSlideView.OnLetterChangedListener() {
        @Override
        public void onLetterChanged(String letter) {
            overlay.setText(letter);
            overlay.setVisibility(View.VISIBLE);
            // Removing the pending hide first restarts the 300 ms timer, so while the finger drags
            // across letters the overlay stays up until 300 ms after the last change.
            handler.removeCallbacks(overlayThread);
            handler.postDelayed(overlayThread, 300);
            // 设置所选中的位置
            if (allFriendList != null) {
                // Jumps to the first friend filed under the letter (the list's header row comes
                // first); with none the selection stays unchanged.
                for (int i = 0; i < allFriendList.size(); i++) {
                    if (letter.equals(allFriendList.get(i).getGroupName())) {
                        // With the single header added in initViews, a first match at index 4
                        // selects list position 5.
                        mContactList.setSelection(i + mContactList.getHeaderViewsCount());
                        break;
                    }
                }
            }
        }
    };

    /**
     * Despite its name it is a plain Runnable that the handler runs on the main thread.
     */
    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }
    }

    // ========== 与服务器交互 ================
    // 从服务器读取好友列表
    public void getFriendsFromServer(long flushTime) {

        // Asks for the current user's friends, tagged with this activity's request tag; the raw
        // response string goes to the parse task, and failures go to errorListener.
        RequestUtil.newInstance().getFriends(AppContext.getInstance().getCurrentUserId(), null, getRequestTag(), new Response.Listener<String>() {

            @Override
            public void onResponse(String result) {
                executeParserTask(result);
            }
        }, errorListener);
    }

    // 执行读取列表
    private void executeParserTask(String data) {
        cancelParserTask();
        mParserTask = new InsertFriendTask(data);
        mParserTask.execute();
    }

    // 取消解析事件
    private void cancelParserTask() {
        if (mParserTask != null) {
            // cancel(true) may interrupt the old task, and a cancelled AsyncTask gets onCancelled
            // instead of onPostExecute, so the old task does not trigger another refresh.
            mParserTask.cancel(true);
            mParserTask = null;
        }
    }

    // 联系人解析
    private class InsertFriendTask extends AsyncTask<Void, Void, String> {
        private List<FriendInfo> list;
        private boolean parserError; // 是否异常
        private final String reponseData;

        public InsertFriendTask(String data) {
            reponseData = data;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                list = JSONUtils.fromJson(reponseData, new TypeToken<List<FriendInfo>>() {});
                if (list != null && list.size() > 0) {
                    Map<String, FriendInfo> userlist = new HashMap<String, FriendInfo>();
                    // Every stored friend is deleted before the parsed ones are inserted, so the
                    // table ends up holding exactly the server's list; in the map, a later entry
                    // with a repeated id replaces the earlier one.
                    FriendDao.deleteFriendAll();
                    for (FriendInfo friendInfo : list) {
                        FriendDao.addFriend(friendInfo);
                        userlist.put(friendInfo.getId(), friendInfo);

                        CWLog.e("主页：", "获取好友昵称：" + friendInfo.getNick());
                    }
                    // 刷新内存中好友数据
                    AppContext.getInstance().setContactList(userlist);
                } else if (list == null || list.size() == 0) {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                parserError = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // On success, including an empty response, refresh() re-reads the database, and its
            // task also clears the spinner; on failure the spinner is cleared here and an error
            // toast is shown.
            if (!parserError) {
                AddressBookAtyNew.this.refresh();
            } else {
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(true);
                AppContext.showToast(R.string.get_failed_please_check);
            }
        }
    }

    @Override
    protected void initBroadcast(LocalBroadcastManager manager) {
        // Reads the command type from the intent, defaulting to 0, which falls to the default
        // case: types 1 and 4 update only the unread count, and 3 and 11 reload the whole list.
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                int cmdType = intent.getIntExtra(EMCmdIntent.CMD_TYPE, 0);

                switch (cmdType) {
                    // 刷新通讯录未读数
                    case 1:
                        refreshUnreadNum();
                        break;
                    case 3:
                        refresh();
                        break;
                    case 4:
                        refreshUnreadNum();
                        break;
                    // 刷新通讯录列表
                    case 11:
                        refresh();
                        break;
                    default:
                        break;
                }
            }
        };

        // Registered with the local broadcast manager for this action; unRegisterBoradcast removes
        // the same mReceiver.
        manager.registerReceiver(mReceiver, new IntentFilter("com.tangqu.em.cmd"));
    }

    @Override
    protected void unRegisterBoradcast(LocalBroadcastManager manager) {
        manager.unregisterReceiver(mReceiver);
    }

    /**
     * The sync result may arrive off the main thread, so the work is posted to the UI thread:
     * success reloads the list, failure shows an error toast.
     */
    class HXContactSyncListener implements HXSDKHelper.HXSyncListener {
        @Override
        public void onSyncSucess(final boolean success) {
            runOnUiThread(new Runnable() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (success) {
                                refresh();
                            } else {
                                AppContext.showToast(R.string.get_failed_please_check);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Reloads the list on the UI thread after every blacklist sync, whether or not it succeeded.
     */
    class HXBlackListSyncListener implements HXSDKHelper.HXSyncListener {

        @Override
        public void onSyncSucess(boolean success) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    refresh();
                }
            });
        }
    }

}
