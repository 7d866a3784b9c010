/*
 * Changes the password using three fields: the old password and the new one typed twice. Every
 * text change in any field re-runs the check, and the OK button is enabled only when it passes.
 * Tapping OK sends the old and new passwords through ModifyPasswordApi. On success the fields are
 * cleared, a toast is shown and the screen closes; on error only a toast appears.
 */
package com.lannelix.tangqu.activity.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.activity.BaseActivity;
import com.lannelix.tangqu.network.api.ModifyPasswordApi;
import com.lannelix.tangqu.widget.BackBar;

public class ModifyPasswordActivity extends BaseActivity implements TextWatcher {

	@ViewId(R.id.titleBar)
	private BackBar titleBar;
	@ViewId(R.id.tv_tips)
	private TextView tvTips;
	@ViewId(R.id.lable_old_password)
	private TextView lbOldPassword;
	@ViewId(R.id.edittext_oldpwd)
	private EditText edtOldPwd;
	@ViewId(R.id.lable_new_password)
	private TextView lbNewPassword;
	@ViewId(R.id.edittext_newpwd1)
	private EditText edtNewPwd1;
	@ViewId(R.id.lable_new_password_again)
	private TextView lbNewPasswordAgain;
	@ViewId(R.id.edittext_newpwd2)
	private EditText edtNewPwd2;
	@ViewId(R.id.btn_ok)
	private Button btnOk;
	@ViewId(R.id.layout_content)
	private LinearLayout layoutContent;

	/**
	 * Holds the latest request and is replaced on each tap.
	 */
	private ModifyPasswordApi modifyApi;
	private String oldPassword;
	private String newPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prepareData(savedInstanceState);
		initViews();
	}

	private void prepareData(Bundle savedInstanceState) {

	}

	private void initViews() {
		// Starts disabled because all three fields begin empty.
		btnOk.setEnabled(false);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				verifyPwd();
			}
		});
		// The activity is the watcher for all three fields, so a change in any one re-checks the
		// whole form.
		edtOldPwd.addTextChangedListener(this);
		edtNewPwd1.addTextChangedListener(this);
		edtNewPwd2.addTextChangedListener(this);
		titleBar.renderTitle("修改密码");
	}

	private void verifyPwd() {
		
		// The values sent are trimmed, while checkBtnNext tests the untrimmed text.
		oldPassword = edtOldPwd.getText().toString().trim();
		// Only the first new-password field is sent; the button could not be enabled unless the
		// second one matched it.
		newPassword = edtNewPwd1.getText().toString().trim();
		modifyApi = new ModifyPasswordApi(respListener, errorListener, getActivity(), 
				oldPassword, newPassword);
		getRequestManager().call(modifyApi);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_modify_password;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		checkBtnNext();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * Enables the button only when all fields are non-empty, the new password is 6 to 20
	 * characters long and both copies match exactly. For example, "abc12" (5 characters) keeps it
	 * off, while "abc123" typed in both fields turns it on.
	 */
	private void checkBtnNext() {
		String oldPwd = edtOldPwd.getText().toString();
		String newPwd1 = edtNewPwd1.getText().toString();
		String newPwd2 = edtNewPwd2.getText().toString();
		if ("".equals(oldPwd) || "".equals(newPwd1) || "".equals(newPwd2)
				|| newPwd1.length() < 6 || newPwd1.length() > 20
				|| !newPwd1.equals(newPwd2)) {
			btnOk.setEnabled(false);
		} else {
			btnOk.setEnabled(true);
		}
	}
	
	/****************************************************************************
	 * 服务器交互
	 */
	private Response.Listener<Boolean> respListener = new Response.Listener<Boolean>() {

		public void onResponse(Boolean response) {
			// Each setText fires the watcher, so the button turns off again before the screen
			// finishes.
			edtOldPwd.setText("");
			edtNewPwd1.setText("");
			edtNewPwd2.setText("");
			UIUtils.toast("修改成功！");
			ModifyPasswordActivity.this.finish();
		}
	};

	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		public void onErrorResponse(VolleyError error) {
			UIUtils.toast("修改失败，请重试！");
		}
	};

}
