/*
 * Deletes a status by POSTing the user id and the status id to FCUrl.deleteStatus(), with a
 * listener typed for NormalResult.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.tangqu.network.result.NormalResult;

import org.json.JSONException;

public class StatusDelApi extends AbsRequest<StatusDelApi.StatusDelApiForm, NormalResult> {

	public StatusDelApi(int userid, int statusid, Response.Listener<NormalResult> listener, Response.ErrorListener errorListener, FCActivity UIContext) {
		super(Method.POST, FCUrl.deleteStatus(),
				new StatusDelApiForm(userid, statusid),
				listener, errorListener, UIContext, NormalResult.class);
	}

	public static class StatusDelApiForm extends BaseForm {
		
		public static final String USER_ID = "user_id";
		public static final String STATUS_ID = "statuses_info_id";

		/**
		 * Both ids are plain ints, added in order as given. The form does not check that either id
		 * is positive or that the status belongs to the user.
		 */
		public StatusDelApiForm(int userid, int statusid) {
			try {
				addParam(USER_ID, userid);
				addParam(STATUS_ID, statusid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

}
