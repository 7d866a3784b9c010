/*
 * Sends the same two-key lookup form as ListInfoApi, but posts it to FCUrl.usersSearchUrl(). Its
 * listener is typed for an array of UserInfo instead of a single object. The caller's id goes
 * under mark_number, and the current user's id comes from UserLogic.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.tangqu.data.UserInfo;
import com.lannelix.tangqu.logic.UserLogic;

import org.json.JSONException;

public class ListInfoV2Api extends AbsRequest<ListInfoV2Api.UserSeachApiForm, UserInfo[]>{

	public ListInfoV2Api(String id, Response.Listener<UserInfo[]> listener,
			Response.ErrorListener errorListener, FCActivity UIContext) {
		super(Method.POST, FCUrl.usersSearchUrl(), new UserSeachApiForm(id),
				listener, errorListener, UIContext, UserInfo[].class);
	}

	public static class UserSeachApiForm extends BaseForm {
		
		public static final String USER_ID = "user_id";
		public static final String MARK_NUMBER = "mark_number";
		public UserSeachApiForm(String markNumber) {
			try {
				addParam(MARK_NUMBER, markNumber);
				// A null user info in UserLogic throws NullPointerException here, which the
				// JSONException catch does not handle.
				addParam(USER_ID, UserLogic.getInstance().getUserInfo().getUserId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

}
