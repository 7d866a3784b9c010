/*
 * Saves the user's profile by POSTing all its fields to FCUrl.updateUserInfoUrl(). The listener is
 * typed for an array of Boolean. The form reads eight values from the given UserInfo at
 * construction.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.tangqu.data.UserInfo;

import org.json.JSONException;

public class UpdateUserInfoApi extends AbsRequest<UpdateUserInfoApi.UpdateUserInfoApiForm, Boolean[]> {

	public UpdateUserInfoApi(UserInfo userInfo, Response.Listener<Boolean[]> listener,
			Response.ErrorListener errorListener, FCActivity UIContext) {
		// A null userInfo throws NullPointerException while the form is built, before super can
		// store anything.
		super(Method.POST, FCUrl.updateUserInfoUrl(),
				new UpdateUserInfoApiForm(userInfo), listener, errorListener,
				UIContext, Boolean[].class);
	}
	
	@SuppressWarnings("UnusedDeclaration")
	public static class UpdateUserInfoApiForm extends BaseForm {

		public static final String USER_ID = "user_id";
		public static final String PHONE = "phone";
		public static final String NICKNAME = "nickname";
		public static final String SEX = "sex";
		public static final String HEIGHT = "height";
		public static final String WEIGHT = "weight";
		public static final String BIRTHDAY = "birthday";
		public static final String TYPE = "type";

		public UpdateUserInfoApiForm(UserInfo userInfo) {
			try {
				addParam(USER_ID, userInfo.getUserId());
				// The phone key is filled from getUserName(), the same way ModifyPasswordForm
				// reads the phone through UserLogic.
				addParam(PHONE, userInfo.getUserName());
				addParam(NICKNAME, userInfo.getNickname());
				addParam(SEX, userInfo.getSex());
				addParam(HEIGHT, userInfo.getHeight());
				addParam(WEIGHT, userInfo.getWeight());
				addParam(BIRTHDAY, userInfo.getBirthday());
				// All eight keys are sent on every update, so any field left unset on userInfo is
				// still sent with whatever value that object holds.
				addParam(TYPE, userInfo.getDiabetesType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
