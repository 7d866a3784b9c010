/*
 * Posts the notification setting to FCUrl.notifySettingUrl(), with a listener typed for
 * SettingResult. It is built the same way as the friend-request setting, but the caller's int goes
 * under is_info_status.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.tangqu.network.form.BaseUserForm;
import com.lannelix.tangqu.network.result.SettingResult;

import org.json.JSONException;

public class SettingNotifyApi extends AbsRequest<SettingNotifyApi.SettingNotifyForm, SettingResult> {

	public SettingNotifyApi(int status, Response.Listener<SettingResult> listener, Response.ErrorListener errorListener, FCActivity UIContext) {
		super(Method.POST, FCUrl.notifySettingUrl(), new SettingNotifyForm(status), listener, errorListener, UIContext, SettingResult.class);
			}

	@SuppressWarnings("UnusedDeclaration")
	public static class SettingNotifyForm extends BaseUserForm {

		public static final String STATUS = "is_info_status";
		
		public SettingNotifyForm(int statsus) {
			try {
				// The status value is passed through as given. If addParam throws JSONException,
				// the trace is printed and the key is missing from the form.
				addParam(STATUS, statsus);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
}
