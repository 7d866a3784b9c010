/*
 * Posts an exercise status to FCUrl.addSportStatus(). AddSportStatusForm maps the fields of an
 * AddSportStatusParam to parameter names, and the reply is parsed into AddSportResult.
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
import com.lannelix.tangqu.network.param.AddSportStatusParam;
import com.lannelix.tangqu.network.result.AddSportResult;

import org.json.JSONException;

public class AddSportStatusApi extends AbsRequest<AddSportStatusApi.AddSportStatusForm, AddSportResult> {

	public AddSportStatusApi(AddSportStatusParam addSportStatusParam, Listener<AddSportResult> listener,
			ErrorListener errorListener, FCActivity fcActivity) {
		super(Method.POST, FCUrl.addSportStatus(), new AddSportStatusForm(addSportStatusParam), listener, errorListener, fcActivity, AddSportResult.class);
	}
	
	static class AddSportStatusForm extends BaseForm{
		
		public AddSportStatusForm(AddSportStatusParam addSportStatusParam) {
			try{
				// jibu, kaluli, buxing, paobu and user_id are sent on every request.
				addParam("jibu", addSportStatusParam.getJibu());
				addParam("kaluli",addSportStatusParam.getKaluli());
				addParam("buxing",addSportStatusParam.getBuxing());
				// paobu is always sent as 0, whatever the param holds.
				addParam("paobu", 0);
				addParam("user_id",addSportStatusParam.getUser_id());
				// together is sent only when it is neither null nor "".
				if (!TextUtils.isEmpty(addSportStatusParam.getTogether())) {
					addParam("together",addSportStatusParam.getTogether());
				}
				//前端点位地址时候，位置信息非必选
				if (!TextUtils.isEmpty(addSportStatusParam.getLocation())) {
					// As in the meal form, longitude and latitude are sent only together with a
					// non-empty location. With an empty location, none of the three keys is sent.
					addParam("longitude",addSportStatusParam.getLongitude());
					addParam("latitude",addSportStatusParam.getLatitude());
					addParam("location",addSportStatusParam.getLocation());
				}
			}catch (JSONException e){
				e.printStackTrace();
			}
		}
	}

}
