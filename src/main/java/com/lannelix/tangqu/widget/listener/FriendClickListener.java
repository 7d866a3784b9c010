/*
 * Click handler that opens UserInfoDetailActivity for one user, passing the user id and the user
 * info string given at construction in a Bundle under the keys "user_id" and "user_info".
 */
package com.lannelix.tangqu.widget.listener;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lannelix.tangqu.activity.UserInfoDetailActivity;
import com.lannelix.tangqu.utils.ActivityUtils;

/** 
 * @类功能说明 ：点击好友，打开用户详情页
 */
public class FriendClickListener implements View.OnClickListener {

	private String userId;
	
	private String userInfo;
	
	private Context context;
	
	public FriendClickListener(Context context, String userId, String userInfo) {
		this.userId = userId;
		this.userInfo = userInfo;
		this.context = context;
	}
	
	@Override
	public void onClick(View v) {
		// A new Bundle is built on each click, so repeated clicks each start the screen with the
		// same values.
		Bundle bundle = new Bundle();
		bundle.putString("user_info",userInfo);
		bundle.putString("user_id", userId);
		ActivityUtils.toActivity(context, UserInfoDetailActivity.class, bundle);	
	}

}
