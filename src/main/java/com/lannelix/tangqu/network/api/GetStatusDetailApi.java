/*
 * Builds a POST request that asks the server for one status by its id. The reply is parsed into
 * GetStatusDetaiResult and handed to the given listener or error listener, and the nested form
 * carries the id under the statuses_info_id key.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.tangqu.network.result.GetStatusDetaiResult;

import org.json.JSONException;

public class GetStatusDetailApi extends AbsRequest<GetStatusDetailApi.GetStatusDetailApiForm, GetStatusDetaiResult>{

    public GetStatusDetailApi(int statusId, Response.Listener<GetStatusDetaiResult> listener,
            Response.ErrorListener errorListener, FCActivity activity) {
        // The form is built inline before super runs, so the status id is the only field sent; no
        // user id is added here.
        super(Request.Method.POST, FCUrl.getStatusDetail(), new GetStatusDetailApiForm(statusId), listener, errorListener, activity,
                GetStatusDetaiResult.class);
    }

    public static class GetStatusDetailApiForm extends BaseForm {
        public static final String STATUS_ID = "statuses_info_id";
        public static final String USER_ID = "user_id";
       
        public GetStatusDetailApiForm(int statusId) {
            super();
            try {
                addParam(STATUS_ID, statusId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
