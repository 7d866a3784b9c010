/*
 * Lets the user pick patient, doctor or family member at sign-up. Each button stores that type on
 * the shared user record, then opens the basic-details page with the record in a bundle. On that
 * page, the type decides which fields are asked and which screen comes next.
 */
package com.pelsalio.tangqu.ui.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseLoginFrag;
import com.pelsalio.tangqu.ui.aty.SimpleAty;
import com.pelsalio.tangqu.ui.aty.SimpleBackPage;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class LoginUserTypeFrag extends BaseLoginFrag {

	@ViewInject(R.id.action_bar)
	private CWActionBar actionBar;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return View.inflate(getActivity(), R.layout.frag_login_user_type, null);
	}

	@Override
	protected void initWidget(View v) {
		actionBar.setTitle(R.string.user_type_choose);
	}

	@OnClick({ R.id.btn_user_tang, R.id.btn_user_doc, R.id.btn_user_other })
	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.btn_user_tang:// 患者
			// The type is set before the bundle is built, so the next page receives the chosen
			// type; the same order holds for all three buttons.
			mUserInfo.setType(Constants.USER_TYPE_TANG);
			SimpleAty.showLoginDetail(getCWActivity(),
					SimpleBackPage.USER_SIMPLE, getUserInfoBundle());
			break;
		case R.id.btn_user_doc:// 医生
			mUserInfo.setType(Constants.USER_TYPE_DOCTOR);
			SimpleAty.showLoginDetail(getCWActivity(),
					SimpleBackPage.USER_SIMPLE, getUserInfoBundle());
			break;
		case R.id.btn_user_other:// 家属
			mUserInfo.setType(Constants.USER_TYPE_OTHER);
			SimpleAty.showLoginDetail(getCWActivity(),
					SimpleBackPage.USER_SIMPLE, getUserInfoBundle());
			break;
		}
	}

}
