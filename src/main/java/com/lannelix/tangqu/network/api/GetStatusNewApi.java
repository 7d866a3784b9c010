/*
 * Builds a POST request for a page of home statuses, with the reply parsed into GetStatusResult.
 * The nested form adds the current user's id from the UserLogic singleton, then the flush time,
 * page number, big flag and an optional suid. The result or error goes to the listeners passed in.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.network.result.GetStatusResult;

import org.json.JSONException;

public class GetStatusNewApi extends AbsRequest<GetStatusNewApi.GetHomeStatusApiForm, GetStatusResult>{

    public GetStatusNewApi(long flush_time, int page, int big,int suid, Response.Listener<GetStatusResult> listener,
            Response.ErrorListener errorListener, FCActivity activity) {
        super(Request.Method.POST, FCUrl.getHomeStatusNew(), new GetHomeStatusApiForm(flush_time,page,big,suid), listener, errorListener, activity,
                GetStatusResult.class);
    }

    public static class GetHomeStatusApiForm extends BaseForm {
        public static final String USER_ID = "user_id";
        public static final String FLUSH_TIME = "flush_time";
        private static final String PAGE = "page";
        private static final String BIG = "big";
        private static final String SUID = "suid";
       
        public GetHomeStatusApiForm(long flush_time, int page,int big, int suid) {
            super();
            try {
                // The user id comes from UserLogic at construction time, not from the caller, so
                // user info must already be set when this form is built.
                addParam(USER_ID, UserLogic.getInstance().getUserInfo().getUserId());
                addParam(FLUSH_TIME, flush_time);
                addParam(PAGE, page);
                addParam(BIG, big);
                // suid is sent only when positive, so 0 or a negative value leaves the key out of
                // the form entirely.
                if (suid > 0) {
                    addParam(SUID, suid);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
