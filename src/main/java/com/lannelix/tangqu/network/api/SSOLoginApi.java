/*
 * Logs in through a third-party account by POSTing a platform name and a uid to
 * FCUrl.getLoginOauthUrl(). The listener is typed for LoginResult, the same result type as the
 * password login.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.tangqu.network.result.LoginResult;

import org.json.JSONException;

public class SSOLoginApi extends AbsRequest<SSOLoginApi.SSOLoginApiForm, LoginResult>{

	public SSOLoginApi(String platform, String uid, Response.Listener<LoginResult> listener, Response.ErrorListener errorListener,FCActivity UIContext) {
		super(Method.POST, FCUrl.getLoginOauthUrl(), new SSOLoginApiForm(platform, uid),
				listener, errorListener, UIContext, LoginResult.class);
	}



	public static class SSOLoginApiForm extends BaseForm {
		
		public static final String PLATFORM = "platform";
		public static final String UID = "uid";

		public SSOLoginApiForm(String platform, String uid) {
			try {
				// Both strings are added as given. Unlike the password forms, nothing here is
				// hashed.
				addParam(PLATFORM, platform);
				addParam(UID, uid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}  


}
