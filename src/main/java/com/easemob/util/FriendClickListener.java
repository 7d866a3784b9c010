/*
 * Click handler that opens a one-to-one chat with a given friend, passing that friend's id,
 * nickname and avatar to UIHelper.toChatSingle.
 */
package com.easemob.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.pelsalio.tangqu.model.FriendInfo;
import com.pelsalio.tangqu.utils.UIHelper;

public class FriendClickListener implements View.OnClickListener {
	public static final String USER_INFO  = "user_info";
	private Context              context;
	private String               userName;
	private FriendInfo       friendInfo;
	
	public FriendClickListener(Context context, String userName,FriendInfo friendInfo){
		this.context = context;
		this.userName = userName;
		this.friendInfo = friendInfo;
	}
	@Override
	public void onClick(View view) {
		// The stored context is cast to Activity, so the listener must be built with an Activity
		// context or the click throws ClassCastException.
		UIHelper.toChatSingle((Activity) context, friendInfo.getId(), friendInfo.getNick(), friendInfo.getAvatar());
	}

}
