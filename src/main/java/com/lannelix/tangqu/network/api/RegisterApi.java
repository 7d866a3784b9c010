/*
 * Registers an account by POSTing to FCUrl.registerUrl(), with a listener typed for
 * RegisterResult. The form sends the username under the phone key, the password hashed with
 * SecUtil.md5, and the verification code as given.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.android.common.util.SecUtil;
import com.lannelix.tangqu.network.result.RegisterResult;

import org.json.JSONException;

public class RegisterApi extends AbsRequest<RegisterApi.RegisterApiForm, RegisterResult> {

	public RegisterApi(String username, String password, String vcode,
			Response.Listener<RegisterResult> listener, Response.ErrorListener errorListener,FCActivity UIContext) {
		super(Method.POST, FCUrl.registerUrl(),
				new RegisterApiForm(username, password, vcode), listener, errorListener,UIContext,
				RegisterResult.class);
	}

	
	public static class RegisterApiForm extends BaseForm {

		public static final String USER_NAME = "phone";
		public static final String PASS_WORD = "password";
		public static final String V_CODE = "vcode";

		public RegisterApiForm(String username, String password, String vcode) {
			try {
				addParam(USER_NAME, username);
				// The hashing matches LoginApiForm, so the value registered here is the same as
				// what that form later sends for the same password.
				addParam(PASS_WORD, SecUtil.md5(password));
				// The code is sent unchanged, and no length or format check happens here.
				addParam(V_CODE, vcode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
