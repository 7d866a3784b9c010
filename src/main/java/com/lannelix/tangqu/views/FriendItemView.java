/*
 * Shows one friend row with an avatar, a nickname and an action button, inflated from a layout
 * whose children are bound to the annotated fields. Callers fill in the nickname and avatar, wire
 * the button, and store a user id and a status on the row. setStatus is the only setter that also
 * changes what the button shows.
 */
package com.lannelix.tangqu.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.container.FCRelativeLayout;

public class FriendItemView extends FCRelativeLayout {
	@ViewId(R.id.friend_asked_header_img)
	private ImageView imgAvatar;
	@ViewId(R.id.friend_asked_nickname)
	private TextView tvNickName;
	@ViewId(R.id.friend_asked_btn)
	private Button btnFriendAsk;
	
	private int status;
	private String userId;
	
	public FriendItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FriendItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FriendItemView(Context context) {
		super(context);
	}
	
	
	@Override
	protected void init(Context context, LayoutInflater inflater,
			AttributeSet attrs) {
		super.init(context, inflater, attrs);

		// Inflating must come before Injector.inject, because the @ViewId fields are looked up
		// among the children this adds; until then those fields are null.
		inflater.inflate(R.layout.friend_add, this);

		Injector.inject(this, this);

	}
	
	public void renderNickName(String nickname) {
		tvNickName.setText(nickname);
	}
	
	public ImageView imgAvatar() {
		return imgAvatar;
	}
	
	public void setOnFriendAskBtnClickListener(OnClickListener listener) {
		btnFriendAsk.setOnClickListener(listener);
	}

	public void setFriendBtnEnabled(boolean enable) {
		btnFriendAsk.setEnabled(enable);
	}
	
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public int getStatus() {
		return status;
	}

	/**
	 * Status 0 shows the pending-verification label; any other value, negatives included, shows
	 * the already-added label. Both labels are drawn in black.
	 */
	public void setStatus(int status) {
		this.status = status;
		btnFriendAsk.setTextColor(Color.BLACK);
		if(status == 0)
			btnFriendAsk.setText("等待验证");
		else
			btnFriendAsk.setText("已添加");
	}

	public Button friendAskButton() {
		return btnFriendAsk;
	}
}
