/*
 * Builds the area-list POST, with pid added to the user form. The answer is read as a Gson
 * JsonArray for the listener.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.google.gson.JsonArray;
import com.lannelix.tangqu.network.form.BaseUserForm;

import org.json.JSONException;

/**
 * Lists the areas under pid (0 gives the provinces) as a JSON array.
 */
public class GetCitiesApi extends AbsRequest<GetCitiesApi.GetCitiesApiForm, JsonArray> {

    /**
     * JsonArray.class gives the listener the raw array rather than a typed result.
     */
    public GetCitiesApi(int pid, Response.Listener<JsonArray> listener, Response.ErrorListener errorListener, FCActivity activity) {
        super(Request.Method.POST, FCUrl.getCitiesUrl(), new GetCitiesApiForm(pid), listener, errorListener, activity, JsonArray.class);
    }

    /**
     * Starts with user_id. A JSONException is only printed.
     */
    public static class GetCitiesApiForm extends BaseUserForm {
        /**
         * Key for the parent area id.
         */
        public final static String PID = "pid";
        public GetCitiesApiForm(int pid) {
            super();
            try {
                // Sent as an int.
                addParam(PID, pid);
            } catch (JSONException e) {
                // The request is still built, without pid.
                e.printStackTrace();
            }
        }
    }
}
