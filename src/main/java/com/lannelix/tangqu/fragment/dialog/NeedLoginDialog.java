/*
 * Prompt for actions that need a logged-in user, offering login or registration from a custom
 * layout with a background image. Either button dismisses the dialog first. It then logs out of
 * both the HXSDKHelper session and UserLogic, and starts the matching activity.
 */
package com.lannelix.tangqu.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.pelsalio.tangqu.R;
import com.easemob.applib.controller.HXSDKHelper;
import com.lannelix.android.common.fragment.dialog.FCDialogFragment;
import com.lannelix.tangqu.activity.LoginActivity;
import com.lannelix.tangqu.activity.RegisterPwdActivity;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.singleton.SingletonFactory;

public class NeedLoginDialog extends FCDialogFragment {
	/**
	 * Clears both the HXSDKHelper and the UserLogic login before opening LoginActivity.
	 * gotoRegiser follows the same order for RegisterPwdActivity.
	 */
	private void gotoLogin() {
		HXSDKHelper.getInstance().logout(null);
		UserLogic.getInstance().logout();
		startActivity(new Intent(getActivity(), LoginActivity.class));
	}

	private void gotoRegiser() {
		HXSDKHelper.getInstance().logout(null);
		UserLogic.getInstance().logout();
		startActivity(new Intent(getActivity(), RegisterPwdActivity.class));
	}

	@Override
	protected Dialog innerCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_need_login, null);
		// If inflation yields null, the builder still creates an AlertDialog, just without this
		// content or the button settings.
		if (v != null) {
			ImageView bgIv = (ImageView) v.findViewById(R.id.dialog_img);
			Button loginBtn = (Button) v.findViewById(R.id.dialog_btn_to_login);
			Button registerBtn = (Button) v.findViewById(R.id.dialog_btn_to_register);
			// Shows bg_need_login as the default drawable on the background image through the
			// shared image loader, passing null to get.
			SingletonFactory.getInstance().getImageLoader().setDefaultDrawable(R.drawable.bg_need_login).get(null, bgIv);
			loginBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					gotoLogin();
				}
			});
			registerBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					gotoRegiser();
				}
			});
			builder.setView(v).setPositiveButton("", null).setNegativeButton("", null);
		}
		return builder.create();
	}
}
