/*
 * Posts the friend-request setting to FCUrl.friendRequestSettingUrl(), with a listener typed for
 * SettingResult. The form puts the caller's int under is_friend_status and builds on BaseUserForm
 * instead of BaseForm.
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

public class SettingFriendRequestApi extends AbsRequest<SettingFriendRequestApi.SettingFriendRequestForm, SettingResult> {

	public SettingFriendRequestApi(int statsus, Response.Listener<SettingResult> listener, Response.ErrorListener errorListener, FCActivity UIContext) {
		super(Method.POST, FCUrl.friendRequestSettingUrl(), new SettingFriendRequestForm(statsus), listener, errorListener, UIContext, SettingResult.class);
	}

	
	public static class SettingFriendRequestForm extends BaseUserForm {

		public static final String STATUS = "is_friend_status";

		public SettingFriendRequestForm(int statsus) {
			try {
				// The int is sent unchanged. This class applies no range check, so any value from
				// the caller reaches the server.
				addParam(STATUS, statsus);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
