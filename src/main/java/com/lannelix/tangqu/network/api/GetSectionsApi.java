/*
 * Sends a hospital id by POST and hands the reply to the listener as a Gson JsonArray. The
 * constructor packs hospitalId into GetSectionsApiForm under hospital_id and passes that form to
 * AbsRequest, with JsonArray as the type to parse into.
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
 * Lists the sections (rooms) of a hospital as a JSON array.
 */
public class GetSectionsApi extends AbsRequest<GetSectionsApi.GetSectionsApiForm, JsonArray> {

    public GetSectionsApi(int hospitalId, Response.Listener<JsonArray> listener, Response.ErrorListener errorListener, FCActivity activity) {
        // The body stays a raw JsonArray, not typed objects, so the listener must read fields out
        // of each element itself.
        super(Request.Method.POST, FCUrl.getSectionsUrl(), new GetSectionsApiForm(hospitalId), listener, errorListener, activity, JsonArray.class);
    }

    /**
     * Starts with user_id. A JSONException is only printed.
     */
    public static class GetSectionsApiForm extends BaseUserForm {
        /**
         * The key under which hospitalId is added to the form.
         */
        public final static String HOSPITAL_ID = "hospital_id";
        public GetSectionsApiForm(int hospitalId) {
            super();
            try {
                addParam(HOSPITAL_ID, hospitalId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
