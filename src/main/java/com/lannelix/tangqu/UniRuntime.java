/*
 * Runtime singleton that takes login state from UserLogic: a login user id of 0 means nobody is
 * logged in. The notification service hooks do nothing.
 */
package com.lannelix.tangqu;

import com.lannelix.android.common.FCRuntime;
import com.lannelix.tangqu.logic.UserLogic;

public class UniRuntime extends FCRuntime {
	
	/**
	 * Creates the instance once; repeat calls keep the first.
	 */
	public static void init() {
		if (instance == null) {
			instance = new UniRuntime();
		}
	}

	@Override
	public String getLoginUserIdentity() {
		// A login user id of 42 yields "42"; an id of 0 yields "unlogin".
		if (isUserLogin()) {
			return String.valueOf(UserLogic.getInstance().getLoginUserId());
		}
		return "unlogin";
	}

	@Override
	public boolean isUserLogin() {
		return UserLogic.getInstance().getLoginUserId() != 0;
	}

	@Override
	public void startNotifyService() {

	}

	@Override
	public void stopNotifyService() {

	}
	
}
