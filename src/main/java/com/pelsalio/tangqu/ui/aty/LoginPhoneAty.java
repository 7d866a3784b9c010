/*
 * Runs phone-number login with an SMS code. Text watchers on the phone and code fields switch the
 * send-code and login buttons on and off. A send-code click checks the number, requests a code and
 * starts a 60-second countdown that a Handler drives by reposting one message per second. A login
 * click needs the terms checkbox and a valid number, saves the number in mPhone and calls
 * loginPhone, and getUserInfoBundle later adds mPhone to the user data. Opening the terms page
 * uses request code 200, and an OK result ticks the checkbox.
 */
package com.pelsalio.tangqu.ui.aty;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseLoginActivity;
import com.pelsalio.tangqu.base.BaseWebAty;
import com.pelsalio.tangqu.net.RequestUtil;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.pelsalio.tangqu.widget.CWEditText;
import com.lidroid.xutils.view.annotation.ViewInject;

public class LoginPhoneAty extends BaseLoginActivity {

	/**
	 * Message what for every countdown tick; onDestroy and the error path clear pending ticks by
	 * this value.
	 */
	private static final int what_check_code = 1;

	@ViewInject(R.id.action_bar)
	private CWActionBar actionbar;
	@ViewInject(R.id.et_phone)
	private CWEditText etPhone;
	@ViewInject(R.id.btn_send_code)
	private Button btnSendCode;
	@ViewInject(R.id.et_code)
	private EditText etCode;
	@ViewInject(R.id.tv_error_notice)
	private TextView tvErrorNotice;
	@ViewInject(R.id.btn_login)
	private Button btnLogin;
	@ViewInject(R.id.cb_login_item)
	private CheckBox checkbox;
	@ViewInject(R.id.tv_login_item)
	private TextView tvLoginItem;

	/**
	 * Stays null until a login click passes validation, so getUserInfoBundle only carries a number
	 * that was actually submitted.
	 */
	private String mPhone;

	@Override
	public int getLayoutId() {
		return R.layout.activity_login_phone;
	}

	@Override
	public void initWidget() {
		actionbar.setTitle("手机号登录");
		tvLoginItem.setText(R.string.agree_use);

		btnSendCode.setEnabled(false);
		btnLogin.setEnabled(false);

		btnSendCode.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		etPhone.addTextChangedListener(new EditChangedCallback(R.id.et_phone));
		etCode.addTextChangedListener(new EditChangedCallback(R.id.et_code));

		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checks the number first, so the terms notice only shows once the number is
				// valid; otherwise the empty-number or bad-number notice wins.
				if (StringUtils.isMobileNO(etPhone.getText().toString()))
					if (isChecked)
						tvErrorNotice.setVisibility(View.INVISIBLE);
					else {
						tvErrorNotice.setVisibility(View.VISIBLE);
						tvErrorNotice.setText("使用条款未勾选");
					}
				else if (StringUtils.isEmpty(etPhone.getText().toString())) {
					tvErrorNotice.setVisibility(View.VISIBLE);
					tvErrorNotice.setText("请输入手机号码");
				} else {
					tvErrorNotice.setVisibility(View.VISIBLE);
					tvErrorNotice.setText("手机号码输入错误");
				}
			}
		});

		tvLoginItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				data.putBoolean(BaseWebAty.BUNDLE_KEY_SHOW_BOTTOM_BAR, false);
				data.putString(BaseWebAty.BUNDLE_KEY_URL, "file:///android_asset/register_item.html");
				// Code 200 is matched in onActivityResult to tick the checkbox.
				showActivityForResult(LoginPhoneAty.this, BaseWebAty.class, data, 200);

			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case what_check_code:
				int second = msg.arg1;
				if (second > 0) {
					btnSendCode.setText(new StringBuilder(String.valueOf(second)).append("秒").toString());
					msg = handler.obtainMessage();
					msg.what = what_check_code;
					msg.arg1 = second - 1;
					handler.sendMessageDelayed(msg, 1000);
				} else {
					// Re-enables sending and phone editing only if the number still passes the
					// length and mobile-format checks; the label changes either way.
					if (!TextUtils.isEmpty(etPhone.getText()) && etPhone.getText().length() == 11 && StringUtils.isMobileNO(etPhone.getText().toString())) {
						btnSendCode.setEnabled(true);
						etPhone.setEnabled(true);
					}

					btnSendCode.setText("重新获取");
				}
				break;
			}
		}
	};

	// 当编辑框内容发生变化
	public class EditChangedCallback implements TextWatcher {
		/**
		 * Field id that picks which rules onTextChanged applies; only et_phone has its own case.
		 */
		private int viewId;

		public EditChangedCallback(int viewId) {
			this.viewId = viewId;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			switch (viewId) {
			case R.id.et_phone:
				// Only the length of exactly 11 characters is tested here; the mobile format is
				// checked on click.
				if (TextUtils.isEmpty(s) || s.length() != 11)
					btnSendCode.setEnabled(false);
				else
					btnSendCode.setEnabled(true);
				break;
			}
			// Runs for both fields so the login button tracks every edit.
			showFinishBtn();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send_code:
			if (StringUtils.isMobileNO(etPhone.getText().toString())) {
				tvErrorNotice.setVisibility(View.INVISIBLE);
				// The countdown starts right after the request goes out, without waiting for the
				// reply; a failed request cuts it short through the error listener.
				getCodeFromServer();
				onSendCheckCodeSuccess();
			} else {
				tvErrorNotice.setVisibility(View.VISIBLE);
				tvErrorNotice.setText("手机号码输入错误");
			}
			break;
		case R.id.btn_login:
			// The terms checkbox is tested before the number, and the code field is not checked
			// here beyond showFinishBtn having enabled the button.
			if (checkbox.isChecked())
				if (StringUtils.isMobileNO(etPhone.getText().toString())) {
					tvErrorNotice.setVisibility(View.INVISIBLE);
					mPhone = etPhone.getText().toString();
					loginPhone(mPhone, etCode.getText().toString());
				} else {
					tvErrorNotice.setVisibility(View.VISIBLE);
					tvErrorNotice.setText("手机号码输入错误");
				}
			else {
				tvErrorNotice.setVisibility(View.VISIBLE);
				tvErrorNotice.setText("使用条款未勾选");
			}

			break;
		}
	}

	/**
	 * 请求服务器，发送验证码
	 */
	private void getCodeFromServer() {
		RequestUtil.newInstance().getLoginCode(etPhone.getText().toString(),
				getActivity(), getRequestTag(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						// The success reply is not read; the countdown just keeps running.
						if (getActivity() == null)
							return;
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError err) {
						if (getActivity() == null)
							return;
						// Drops the pending tick so the 0 message ends the countdown at once,
						// rather than a second chain running alongside it.
						handler.removeMessages(what_check_code);
						handler.sendMessage(handler.obtainMessage(what_check_code, 0, 0));
						tvErrorNotice.setVisibility(View.VISIBLE);
						tvErrorNotice.setText("验证码发送失败");
					}
				});

	}

	/**
	 * 发送验证码成功回调
	 */
	private void onSendCheckCodeSuccess() {
		// Phone editing is locked during the countdown so the number that was sent can't change.
		etPhone.setEnabled(false);
		btnSendCode.setEnabled(false);
		Message msg = handler.obtainMessage();
		// Countdown length in seconds.
		msg.arg1 = 60;
		msg.what = what_check_code;
		handler.sendMessage(msg);
	}

	/**
	 * 判断是否有文字内容为空
	 */
	private void showFinishBtn() {
		boolean hasInvaliedItem = false;
		// Login is enabled when the phone has at least 11 characters and the code has non-blank
		// text after trimming.
		if (StringUtils.isEmpty(etPhone.getText().toString()) || etPhone.getText().toString().length() < 11 || TextUtils.isEmpty(etCode.getText().toString().trim()))
			hasInvaliedItem = true;
		btnLogin.setEnabled(!hasInvaliedItem);
	}

	@Override
	protected Bundle getUserInfoBundle() {
		Bundle bundle = super.getUserInfoBundle();
		bundle.putString(LoginInviteCodeAty.BUNDLE_KEY_PHONE, mPhone);
		return bundle;
	}

	@Override
	protected void onDestroy() {
		// Clears pending ticks so the Handler does not touch the views after the activity is gone.
		handler.removeMessages(what_check_code);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 200) {
			// Only a successful return with data ticks the box; nothing here unticks it.
			if (resultCode==RESULT_OK&&data!=null)
			checkbox.setChecked(true);
		}
	}

}
