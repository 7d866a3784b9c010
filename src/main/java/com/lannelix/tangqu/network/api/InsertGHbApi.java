/*
 * Builds a POST request that sends a GHb value as a string, together with a user id and remark,
 * and parses the reply into InsertGHbResult.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.tangqu.network.result.InsertGHbResult;

import org.json.JSONException;

public class InsertGHbApi extends AbsRequest<InsertGHbApi.InsertGHbApiForm, InsertGHbResult>{

    public InsertGHbApi(String data, int user_id , String remark, Response.Listener<InsertGHbResult> listener,
            Response.ErrorListener errorListener, FCActivity activity) {
        super(Request.Method.POST, FCUrl.insertGHbUrl(), new InsertGHbApiForm( data, user_id, remark), listener, errorListener, activity,
                InsertGHbResult.class);
    }

    public static class InsertGHbApiForm extends BaseForm {
       
        /**
         * Keys are written inline rather than as constants, and the user id comes from the caller
         * rather than UserLogic, so the caller must supply the right id.
         */
        public InsertGHbApiForm(String data, int user_id , String remark) {
            super();
            try {
                // data and remark are sent as the caller passed them, with no parsing or trimming.
                addParam("data", data);
                addParam("user_id", user_id);
                addParam("remark", remark);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
