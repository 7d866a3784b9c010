/*
 * Requests the status timeline by POST. The constructor packs flushTime into GetStatusApiForm
 * under flush_time and hands the form to AbsRequest, which parses the reply into one
 * GetStatusResult for the listener.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.tangqu.network.result.GetStatusResult;
import com.lannelix.tangqu.network.form.BaseUserForm;

import org.json.JSONException;

/**
 * Loads the status timeline of the logged-in user and friends newer than flush_time.
 */
public class GetStatusApi extends AbsRequest<GetStatusApi.GetStatusApiForm, GetStatusResult> {

    /**
     * flushTime stays a long all the way into the form, so values beyond the int range are sent
     * whole.
     */
    public GetStatusApi(long flushTime, Response.Listener<GetStatusResult> listener, Response.ErrorListener errorListener, FCActivity activity) {
        super(Request.Method.POST, FCUrl.getStatusUrl(), new GetStatusApiForm(flushTime), listener, errorListener, activity, GetStatusResult.class);
    }

    /**
     * Starts with user_id. A JSONException is only printed.
     */
    public static class GetStatusApiForm extends BaseUserForm {
        public final static String FLUSH_TIME = "flush_time";
        public GetStatusApiForm(long flushTime) {
            super();
            try {
                // If addParam throws, the form is sent without flush_time.
                addParam(FLUSH_TIME, flushTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
