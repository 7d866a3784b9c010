/*
 * Records a sports entry by POSTing to FCUrl.insertSportsUrl(), with a listener typed for
 * InsertSportsResult. The form reads everything from the StatusDataSports detail object at
 * construction. It takes the user id and remark, then four readings under their own keys. Finally
 * it flattens the sport list into a single string under the other key.
 */
package com.lannelix.tangqu.network.api;

import android.util.Log;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.tangqu.data.Sport;
import com.lannelix.tangqu.data.StatusDataSports;
import com.lannelix.tangqu.network.result.InsertSportsResult;

import org.json.JSONException;

public class InsertSportsDetailApi extends AbsRequest<InsertSportsDetailApi.InsertSportsDetailApiForm, InsertSportsResult> {

	public InsertSportsDetailApi(StatusDataSports data, Response.Listener<InsertSportsResult> listener,
			Response.ErrorListener errorListener, FCActivity UIContext) {
		super(Method.POST, FCUrl.insertSportsUrl(),
				new InsertSportsDetailApiForm(data),
				listener, errorListener,UIContext, InsertSportsResult.class);
	}

	public static class InsertSportsDetailApiForm extends BaseForm{

		public static final String USER_ID = "user_id";
		public static final String MESSAGE = "remark";	
		public static final String STEP_COUNT = "jibu";
		public static final String KALULI = "kaluli";
		public static final String WALK_KM = "buxing";
		public static final String RUN_KM = "paobu";
		public static final String SPORTS_LIST = "other";

		/**
		 * Both fields are only scratch state for the join loop in the constructor, which resets
		 * them before the loop starts.
		 */
		private StringBuilder sportsStr;
		private String sportsTemp;
		public InsertSportsDetailApiForm(StatusDataSports data) {
			try {
				addParam(USER_ID, data.getDetailSports().getUid());
				addParam(MESSAGE, data.getDetailSports().getRemark());
				addParam(STEP_COUNT, data.getDetailSports().getJibu());
				addParam(KALULI, data.getDetailSports().getKaluli());
				addParam(WALK_KM, data.getDetailSports().getBuXing());
				addParam(RUN_KM, data.getDetailSports().getPaoBu());
				sportsTemp = "";
				sportsStr = new StringBuilder("");
				// sports are joined as "type,time|type,time|..."
				for(int i =0;i<data.getDetailSports().getSportList().size();i++){
					Sport sport = data.getDetailSports().getSportList().get(i);
					// Only the first entry has no leading separator. Two sports of type A for 10
					// and type B for 20 give "A,10|B,20".
					if(i == 0)
						sportsTemp = sport.getSportType() + "," + sport.getSportTime() ;
					else
						sportsTemp = "|" + sport.getSportType() + "," + sport.getSportTime() ;
					sportsStr.append(sportsTemp);
				}
				// With an empty sport list the builder stays empty, so the other key is sent as an
				// empty string.
				addParam(SPORTS_LIST, sportsStr.toString());
				Log.i("jun_tag", "jun_tag  sportsStr: " + sportsStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


	}
}
