/*
 * Builds a login POST to FCUrl.getLoginUrl(), with a listener typed for LoginResult. The form
 * sends the username under the phone key and sends the password hashed.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.android.common.util.SecUtil;
import com.lannelix.tangqu.network.result.LoginResult;

import org.json.JSONException;

public class LoginApi extends AbsRequest<LoginApi.LoginApiForm, LoginResult> {

	public LoginApi(String username, String password,
			Response.Listener<LoginResult> listener, Response.ErrorListener errorListener,FCActivity UIContext) {
		super(Method.POST, FCUrl.getLoginUrl(),
				new LoginApiForm(username, password), listener, errorListener,UIContext,
				LoginResult.class);
	}

	
	public static class LoginApiForm extends BaseForm {

		public static final String USER_NAME = "phone";
		public static final String PASSWORD = "password";

		public LoginApiForm(String username, String password) {
			try {
				addParam(USER_NAME, username);
				// SecUtil.md5 runs on the password before it is added, so the form holds only the
				// hashed value. The hashing happens inside the try, so an exception it raises
				// would end construction only if it is a JSONException.
				addParam(PASSWORD, SecUtil.md5(password));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
