/*
 * Builds a POST request for extra profile data of the user whose id is given, with the reply
 * parsed into UserExtraResult and delivered to the listener or error listener.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.tangqu.network.result.UserExtraResult;

import org.json.JSONException;

public class GetUserExtraApi extends AbsRequest<GetUserExtraApi.GetUserExtraApiForm, UserExtraResult>{

    public GetUserExtraApi(int uid, Response.Listener<UserExtraResult> listener,
            Response.ErrorListener errorListener, FCActivity activity) {
        super(Request.Method.POST, FCUrl.getUserExtraUrl(), new GetUserExtraApiForm(uid), listener, errorListener, activity,
                UserExtraResult.class);
    }

    public static class GetUserExtraApiForm extends BaseForm {
        /**
         * The constant is named USER_ID but the key sent is uid, unlike the user_id key used by
         * the other forms here.
         */
        public static final String USER_ID = "uid";
       
        public GetUserExtraApiForm(int userId) {
            super();
            try {
                // If addParam throws JSONException, the trace is printed and the form stays
                // without params.
                addParam(USER_ID, userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
