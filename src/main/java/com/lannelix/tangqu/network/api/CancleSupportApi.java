/*
 * Withdraws a like by posting the status id and user id from a LikeStatus to FCUrl.canclePraise(),
 * and parses the reply into CancleSupportResult. The nested form is also named AddSupportApiForm
 * and builds the same two parameters as the form in AddSupportApi. The two requests differ only in
 * URL and result type.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.tangqu.network.result.CancleSupportResult;
import com.lannelix.tangqu.table.modle.LikeStatus;

import org.json.JSONException;

public class CancleSupportApi extends AbsRequest<CancleSupportApi.AddSupportApiForm, CancleSupportResult> {
	public static class AddSupportApiForm extends BaseForm {

		public static final String USER_ID = "user_id";
		public static final String STATUS_ID = "statuses_info_id";
		/**
		 * A JSONException is printed and swallowed, so the request is still sent with any
		 * parameter added before it.
		 */
		public AddSupportApiForm(LikeStatus likeStatus) {
			try {
				addParam(STATUS_ID, likeStatus.getStatusId());
				addParam(USER_ID, likeStatus.getUserId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public CancleSupportApi(LikeStatus likeStatus,
            Listener<CancleSupportResult> listener,
            ErrorListener errorListener,
            FCActivity fcActivity) {
		super(Method.POST, FCUrl.canclePraise(), new AddSupportApiForm(
				likeStatus), 
		 listener, errorListener, fcActivity, CancleSupportResult.class);
	}
	
}
