/*
 * Builds the password-reset POST. Its form holds the phone number, the md5 of the new password and
 * the SMS code. AbsRequest sends it and returns a FindPasswordResult to the listener or an error
 * to the errorListener.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.android.common.util.SecUtil;
import com.lannelix.tangqu.network.result.FindPasswordResult;

import org.json.JSONException;

/**
 * Sets a new password for the phone number, proven by the SMS code. The password is sent as its
 * md5, the same way RegisterApi sends it.
 */
public class FindPasswordApi extends AbsRequest<FindPasswordApi.FindPasswordApiForm, FindPasswordResult> {

	/**
	 * The argument order is password, vcode, username, but the form takes username, password,
	 * vcode, so the constructor reorders them.
	 */
	public FindPasswordApi(Response.Listener<FindPasswordResult> listener, Response.ErrorListener errorListener,
			FCActivity UIContext, String password, String vcode, String username) {
		super(Method.POST, FCUrl.findPasswordUrl(), new FindPasswordApiForm(username, password, vcode),
				listener, errorListener, UIContext, FindPasswordResult.class);
	}

	public static class FindPasswordApiForm extends BaseForm {
		/**
		 * The user name is sent under the key phone.
		 */
		public static final String USER_NAME = "phone";
		public static final String PASS_WORD = "password";
		public static final String V_CODE = "vcode";

		public FindPasswordApiForm(String username, String password, String vcode) {
			try {
				addParam(USER_NAME, username);
				// Only the md5 of the password goes into the form.
				addParam(PASS_WORD, SecUtil.md5(password));
				addParam(V_CODE, vcode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
