/*
 * Builds a POST request for the home status feed that sends the current user's id and a flush
 * time, with the reply parsed into GetStatusHomeResult and handed to the given listeners. The form
 * is filled when the constructor runs, so the user id is read at that moment.
 */
package com.lannelix.tangqu.network.api;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.network.result.GetStatusHomeResult;

import org.json.JSONException;

public class GetHomeStatusApi extends AbsRequest<GetHomeStatusApi.GetHomeStatusApiForm, GetStatusHomeResult> {



    public GetHomeStatusApi(long flushTime, Response.Listener<GetStatusHomeResult> responseListener, Response.ErrorListener errorListener, FCActivity collector) {
        super(Request.Method.POST, FCUrl.getHomeStatus(), new GetHomeStatusApiForm(flushTime), responseListener, errorListener, collector, GetStatusHomeResult.class);

    }

    public static class GetHomeStatusApiForm extends BaseForm {
        public static final String FLUSH_TIME = "flush_time";
        public static final String USER_ID = "user_id";


        public GetHomeStatusApiForm(long flush_time) {
            try {
                addParam(USER_ID, UserLogic.getInstance().getUserInfo().getUserId());
                addParam(FLUSH_TIME, flush_time);
                Log.i("jun_tag", "jun_tag   GetHomeStatusApiForm: ");
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }
}
