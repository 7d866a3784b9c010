/*
 * Builds the hospital-list POST, with city_id added to the user form. The answer is read as a Gson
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
 * Lists the hospitals of a city as a JSON array.
 */
public class GetHospitalsApi extends AbsRequest<GetHospitalsApi.GetHospitalsApiForm, JsonArray> {

    /**
     * JsonArray.class gives the listener the raw array rather than a typed result.
     */
    public GetHospitalsApi(int cityId, Response.Listener<JsonArray> listener, Response.ErrorListener errorListener, FCActivity activity) {
        super(Request.Method.POST, FCUrl.getHospitalsUrl(), new GetHospitalsApiForm(cityId), listener, errorListener, activity, JsonArray.class);
    }

    /**
     * Starts with user_id. A JSONException is only printed.
     */
    public static class GetHospitalsApiForm extends BaseUserForm {
        /**
         * Key for the city id.
         */
        public final static String CITY_ID = "city_id";
        public GetHospitalsApiForm(int cityId) {
            super();
            try {
                // Sent as an int.
                addParam(CITY_ID, cityId);
            } catch (JSONException e) {
                // The request is still built, without city_id.
                e.printStackTrace();
            }
        }
    }
}
