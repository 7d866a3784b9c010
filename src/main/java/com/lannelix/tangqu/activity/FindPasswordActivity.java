/*
 * Resets a password by SMS code: the user enters a mobile number, requests a code, then enters the
 * code and the new password twice. The username watcher gates the get-code button through
 * checkBtnGetCode, and the activity itself, as TextWatcher on the code and both password fields,
 * gates the modify button through checkBtnNext. Once the code request succeeds, apiListener starts
 * the countdown and locks the number field until countDownDelegate reports it finished. The modify
 * button calls FindPasswordApi with the trimmed password, the code and the trimmed number, and
 * listener or errorListener shows the outcome.
 */
package com.lannelix.tangqu.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.util.CommonUtil;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.data.SMSCode;
import com.lannelix.tangqu.network.api.FindPasswordApi;
import com.lannelix.tangqu.network.api.GetVerificationCode;
import com.lannelix.tangqu.network.result.FindPasswordResult;
import com.lannelix.tangqu.widget.BackBar;
import com.lannelix.tangqu.widget.CountDownButton;

public class FindPasswordActivity extends BaseActivity implements TextWatcher{

    @ViewId(R.id.title_bar) BackBar mBack;
	@ViewId(R.id.edt_ver_code) private EditText edtCode;
	@ViewId(R.id.edt_userName) private EditText edtUserName;
	@ViewId(R.id.edt_new_pwd) private EditText edtNewPwd;
	@ViewId(R.id.edt_new_pwd2) private EditText edtNewPwd2;
	@ViewId(R.id.btn_count_down) private CountDownButton btnCountDown;
	@ViewId(R.id.btn_modify_password) private Button btnModifyPassword;
	
    private String userName;
    private String vCode;
    private String password;
    
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		prepareData(arg0);
		initViews();
	}
	
	/**
	 * Trims the number and also stores it in userName.
	 */
	private String getUserName(){
		userName = edtUserName.getText().toString().trim();
		
		return userName;
	}
	
	/**
	 * A blank code becomes "", but a non-blank one is returned untrimmed, so " 1234" stays "
	 * 1234".
	 */
	private String getVcode(){
		if (!edtCode.getText().toString().trim().equals("")) {
			vCode = edtCode.getText().toString();
		}else {
			vCode = "";
		}
		
		return vCode;
	}
	
	private String getPassword(){
		password = edtNewPwd.getText().toString().trim();
		
		return password;
	}
	
	private void initViews(){
		mBack.renderTitle("忘记密码");
		
		edtUserName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkBtnGetCode();
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
		
		edtCode.addTextChangedListener(this);
		edtNewPwd.addTextChangedListener(this);
		edtNewPwd2.addTextChangedListener(this);
		
		// Both buttons start disabled and are enabled only by the text watchers.
		btnCountDown.setEnabled(false);
		btnModifyPassword.setEnabled(false);
		
		btnCountDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only empty input is checked here; the mobile format check lives in
				// checkBtnGetCode.
				if (!getUserName().equals("")) {
					getRequestManager().call(new GetVerificationCode(apiListener, getUserName(), 3, errorListener, getActivity()));
				}else {
					UIUtils.toast("手机号不能为空!");
				}
			}
		});
		
		// Hooks the countdown callbacks below to this button.
		countDownDelegate.delegate(btnCountDown);
		
		btnModifyPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getRequestManager().call(new FindPasswordApi(listener, errorListener, getActivity(), getPassword(), getVcode(), getUserName()));
			}
		});
	}
	
	private void prepareData(Bundle arg0){
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_find_password;
	}
	public void afterTextChanged(Editable s) {
		
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	/**
	 * Runs checkBtnNext on every change to the code or either password field, but not to the
	 * number field.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		checkBtnNext();
	}
	
	private void checkBtnGetCode() {
		if ("".equals(getUserName()) || !CommonUtil.isMobileNO(getUserName())) {
			btnCountDown.setEnabled(false);
		}else {
			btnCountDown.setEnabled(true);
		}
	}
	
	/**
	 * Enables the button only when the number is a valid mobile number, the code is non-blank, and
	 * the trimmed password is 6 to 20 characters and equals the trimmed confirmation; e.g. "abc12"
	 * is 5 characters, so the button stays disabled.
	 */
	private void checkBtnNext() {
		
		String pwdStr = edtNewPwd.getText().toString().trim();
		if ("".equals(getUserName()) || !CommonUtil.isMobileNO(getUserName())
				|| "".equals(getVcode()) || "".equals(pwdStr)
				|| pwdStr.length() < 6 || pwdStr.length() > 20
				|| !pwdStr.equals(edtNewPwd2.getText().toString().trim())) {
			btnModifyPassword.setEnabled(false);
		}else {
			btnModifyPassword.setEnabled(true);
		}
	}
	
	private CountDownButton.CountDownDelegate countDownDelegate = new CountDownButton.CountDownDelegate() {
		// Shows the remaining seconds, e.g. 60 gives "60秒".
		public void onCountDown(int duration) {
			btnCountDown.setText(duration + "秒");
		}
		
		// Restores the label and lets the number be edited again.
		public void onCountDownonFinished() {
			btnCountDown.setText("重新获取");
			edtUserName.setFocusable(true);
			edtUserName.setFocusableInTouchMode(true);
		}
	};
	
	private Response.Listener<SMSCode> apiListener = new Response.Listener<SMSCode>() {

		@Override
		public void onResponse(SMSCode response) {
			// The countdown starts only after the server answers, and the number is locked so it
			// cannot change while the code is pending.
			btnCountDown.countDown();
			edtUserName.setFocusable(false);
			edtUserName.setFocusableInTouchMode(false);
			FCLog.d(this, "vcode received");
		}
	};
	
	private Response.Listener<FindPasswordResult> listener = new Response.Listener<FindPasswordResult>() {
		
		@Override
		public void onResponse(FindPasswordResult response) {
			// Finishes only when isResult is true; a false result or any network error shows the
			// same failure toast and keeps the screen open.
			if (response.isResult()) {
				UIUtils.toast("修改成功!");
				finish();
			} else {
				UIUtils.toast("修改失败!");
			}
		}
	};
	
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError error) {
			UIUtils.toast("修改失败!");
		}
	};

}
