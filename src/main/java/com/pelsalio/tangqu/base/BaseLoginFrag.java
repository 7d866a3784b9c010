/*
 * Fragment version of the login base: it reads the User passed under BaseLoginActivity's key and
 * offers the same bundle, so activities and fragments in the flow share it.
 */
package com.pelsalio.tangqu.base;

import android.os.Bundle;

import com.pelsalio.tangqu.model.User;

public abstract class BaseLoginFrag extends BaseFragment {
	protected User mUserInfo;

	protected Bundle getUserInfoBundle() {
		Bundle bundle = new Bundle();
		bundle.putSerializable(BaseLoginActivity.BUNDLE_KEY_USERINFO, mUserInfo);
		return bundle;
	}

	@Override
	protected void processPreData() {
		super.processPreData();
		Bundle args = getArguments();
		if(args != null) {
			mUserInfo = (User) args.getSerializable(BaseLoginActivity.BUNDLE_KEY_USERINFO);
		}
		// With no arguments or no user in them, an empty User of type 0 is created, so mUserInfo
		// is never null.
		if (mUserInfo == null) {
			mUserInfo = new User();
			mUserInfo.setType(0);
		}
	}
}
