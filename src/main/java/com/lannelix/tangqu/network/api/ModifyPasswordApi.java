/*
 * Changes the user's password by POSTing to FCUrl.getCheckPasswordUrl(), with a listener typed for
 * Boolean. The form takes the phone from the logged-in user's name. It sends the old and new
 * passwords, each hashed.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.MD5Utils;
import com.lannelix.tangqu.logic.UserLogic;

import org.json.JSONException;

public class ModifyPasswordApi extends AbsRequest<ModifyPasswordApi.ModifyPasswordForm,Boolean>{

	public ModifyPasswordApi(Response.Listener<Boolean> listener,
			Response.ErrorListener errorListener, FCActivity UIContext, String oldPwd, String newPwd) {
		super(Method.POST, FCUrl.getCheckPasswordUrl(), new ModifyPasswordForm(oldPwd,newPwd),
				listener, errorListener, UIContext, Boolean.class);
	}

	public static class ModifyPasswordForm extends BaseForm {
		
		public static final String PHONE = "phone";
		public static final String OLD_PASSWORD = "oldpassword";
		public static final String NEW_PASSWORD = "password";
		
		public ModifyPasswordForm(String oldpwd, String newPwd) {
			try {
				// The phone value does not come from the constructor arguments. It is read from
				// the UserLogic singleton at construction time.
				addParam(PHONE, UserLogic.getInstance().getUserName());
				// Both passwords go through MD5Utils.md5AndHex, not the SecUtil.md5 that the login
				// and register forms in this package use.
				addParam(OLD_PASSWORD, MD5Utils.md5AndHex(oldpwd));
				addParam(NEW_PASSWORD, MD5Utils.md5AndHex(newPwd));
			} catch (JSONException e) {
				// Failures are reported through FCLog instead of printStackTrace. Any keys after
				// the failing addParam are left out.
				FCLog.e(this, e);
			}
		}	
	}

}
