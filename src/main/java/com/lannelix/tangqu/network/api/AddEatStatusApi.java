/*
 * Posts a meal status to FCUrl.addEatStatus(). AddEatStatusForm turns an AddEatStatusParam into
 * request parameters, and the reply is parsed into AddEatStatusResult.
 */
package com.lannelix.tangqu.network.api;

import android.text.TextUtils;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.tangqu.network.param.AddEatStatusParam;
import com.lannelix.tangqu.network.result.AddEatStatusResult;

import org.json.JSONException;

public class AddEatStatusApi extends AbsRequest<AddEatStatusApi.AddEatStatusForm, AddEatStatusResult> {

	public AddEatStatusApi(AddEatStatusParam addEatStatusParam, Listener<AddEatStatusResult> listener,
			ErrorListener errorListener, FCActivity fcActivity) {
		super(Method.POST, FCUrl.addEatStatus(), new AddEatStatusForm(addEatStatusParam), listener, errorListener, fcActivity, AddEatStatusResult.class);
	}
	
	static class AddEatStatusForm extends BaseForm{

		public AddEatStatusForm(AddEatStatusParam addEatStatusParam) {
			try{
				// type, remark and user_id are sent on every request, whatever their values.
				addParam("type",addEatStatusParam.getType());
				addParam("remark",addEatStatusParam.getRemark());
				addParam("user_id",addEatStatusParam.getUser_id());
				// together is sent only when it is neither null nor "", since TextUtils.isEmpty
				// treats both the same.
				if (!TextUtils.isEmpty(addEatStatusParam.getTogether())) {
					addParam("together",addEatStatusParam.getTogether());
				}
				// Coordinates depend on the location text, not on their own values. A param with
				// longitude and latitude but an empty location sends none of the three keys.
				if (!TextUtils.isEmpty(addEatStatusParam.getLocation())) {
					addParam("longitude",addEatStatusParam.getLongitude());
					addParam("latitude",addEatStatusParam.getLatitude());
					addParam("location",addEatStatusParam.getLocation());
				}
			}catch (JSONException e){
				e.printStackTrace();
			}
		}
	}

}
