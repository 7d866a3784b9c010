/*
 * Sends a blood pressure reading by POSTing to FCUrl.insertBloodPressedUrl(), with a listener
 * typed for InsertBloodPressedResult. The form carries the user id and two int readings under
 * separate keys.
 */
package com.lannelix.tangqu.network.api;

import android.util.Log;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.tangqu.network.result.InsertBloodPressedResult;

import org.json.JSONException;

public class UpdateBpApi extends AbsRequest<UpdateBpApi.UpdateBpApiApiForm, InsertBloodPressedResult> {

	public UpdateBpApi(int userId, int bp_h, int bp_l, Response.Listener<InsertBloodPressedResult> listener, Response.ErrorListener errorListener, FCActivity UIContext) {
		super(Method.POST, FCUrl.insertBloodPressedUrl(),new UpdateBpApiApiForm(userId, bp_h, bp_l),
				listener, errorListener, UIContext, InsertBloodPressedResult.class);
	}
	
	public static class UpdateBpApiApiForm extends BaseForm {

		public static final String USER_ID = "user_id";
		public static final String BP_HIGH = "ya_g";
		public static final String BP_LOW = "ya_d";

		public UpdateBpApiApiForm(int userId, int bp_h, int bp_l) {
			try {
				// Both readings are written to the log before any parameter is added, so they
				// appear in the log even if adding fails.
				Log.e("NickyTag", "--->bp_h:" + bp_h);
				Log.e("NickyTag", "--->bp_l:" + bp_l);
				addParam(USER_ID, userId);
				// The readings are added in high-then-low order exactly as given. No relation
				// between bp_h and bp_l is enforced here.
				addParam(BP_HIGH, bp_h);
				addParam(BP_LOW, bp_l);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
