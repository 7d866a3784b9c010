/*
 * Binds a list of phone contacts to rows that show a name, an avatar and either an invite button
 * or a fixed label. For each row, getView reuses or builds a ViewHolder and falls back from
 * display name to phone number. The avatar is a placeholder or a photo decoded from the contacts
 * provider. A button press is passed to the PhoneClickListener set through setmListener. The
 * adapter keeps the caller's list by reference, so remove and any outside change act on the same
 * list.
 */
package com.easemob.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.R;
import com.easemob.data.ContactPhoneBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ContactPhoneListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ContactPhoneBean> list;
	private Context ctx;
	/**
	 * Optional; read only when the button is clicked, so it may be set or replaced after rows are
	 * bound.
	 */
	private PhoneClickListener mListener;

	
	public PhoneClickListener getmListener() {
		return mListener;
	}

	public void setmListener(PhoneClickListener mListener) {
		this.mListener = mListener;
	}

	public ContactPhoneListAdapter(Context context, List<ContactPhoneBean> list) {
		ctx = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Removes the item from the shared list without calling notifyDataSetChanged, so the caller
	 * must do that before the list redraws.
	 */
	public void remove(int position) {
		list.remove(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means the row is inflated and its four views are looked up once; a
		// recycled row gets them back from its tag.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_phone_list, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.friend_asked_header_img);
			holder.btnAsk = (Button) convertView
					.findViewById(R.id.friend_asked_btn);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.friend_asked_nickname);
			holder.tvAsk = (TextView) convertView
					.findViewById(R.id.friend_asked_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ContactPhoneBean contact = list.get(position);

		String name = contact.getDesplayName();
		String number = contact.getPhoneNum();
		// Empty names fall back to the phone number, so a contact with no display name is listed
		// under its number.
		if (!StringUtils.isEmpty(name)) {
			holder.tvName.setText(name);
		} else {
			holder.tvName.setText(number);
		}

		// A photo id of 0 means the placeholder drawable; any other value loads the photo by
		// contact id.
		if (0L == (contact.getPhotoId()))
			holder.avatar.setImageResource(R.drawable.avatar_holder);

		else {
			// Builds the contact URI from the contact id and decodes the photo stream on the
			// calling thread for every bind.
			Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
					contact.getContactId());
			InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(
					ctx.getContentResolver(), uri);
			Bitmap contactPhoto = BitmapFactory.decodeStream(input);
			// The stream is closed after decoding, and a failure while closing is ignored.
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
			holder.avatar.setImageBitmap(contactPhoto);
		}

		// A new listener is set on every bind, so a recycled row reports the contact it now shows
		// and not the one it first held.
		holder.btnAsk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.ask(contact.getPhoneNum(),contact.getDesplayName());
			}
		});

		// Existing friends show the label in place of the button; others show only the button.
		if (contact.isFriend()) {
			holder.btnAsk.setVisibility(View.GONE);
			holder.tvAsk.setVisibility(View.VISIBLE);
			holder.tvAsk.setText("已添加");
		} else {
			holder.btnAsk.setVisibility(View.VISIBLE);
			holder.tvAsk.setVisibility(View.GONE);
			holder.tvAsk.setText("邀请");
		}

		return convertView;
	}

	private static class ViewHolder {
		ImageView avatar;
		Button btnAsk;
		TextView tvName;
		TextView tvAsk;
	}

	public interface PhoneClickListener {
		public void ask(String phoneNum,String name);
	}
}
