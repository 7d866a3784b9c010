/*
 * Posts a like for a status to FCUrl.insertPraise(). The form takes the status id and user id from
 * a LikeStatus, and the reply is parsed into AddSupportResult.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.tangqu.network.result.AddSupportResult;
import com.lannelix.tangqu.table.modle.LikeStatus;

import org.json.JSONException;

public class AddSupportApi extends AbsRequest<AddSupportApi.AddSupportApiForm, AddSupportResult> {
	public static class AddSupportApiForm extends BaseForm {

		public static final String USER_ID = "user_id";
		public static final String STATUS_ID = "statuses_info_id";
		public AddSupportApiForm(LikeStatus likeStatus) {
			// The status id is added before the user id. A JSONException is printed and dropped,
			// so the request still goes out with whatever was added before it.
			try {
				addParam(STATUS_ID, likeStatus.getStatusId());
				addParam(USER_ID, likeStatus.getUserId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public AddSupportApi(LikeStatus likeStatus,
            Listener<AddSupportResult> listener,
            ErrorListener errorListener,
            FCActivity fcActivity) {
		super(Method.POST, FCUrl.insertPraise(), new AddSupportApiForm(
				likeStatus), 
		 listener, errorListener, fcActivity, AddSupportResult.class);
	}
	
}
