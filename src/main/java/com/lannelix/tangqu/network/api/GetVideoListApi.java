/*
 * Builds a POST request for the video list, sending a form with no params of its own and parsing
 * the reply as an array of GetVideoListResult items for the listener.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.tangqu.network.result.GetVideoListResult;

public class GetVideoListApi extends AbsRequest<GetVideoListApi.GetVideoListApiForm, GetVideoListResult[]>{

    public GetVideoListApi(Response.Listener<GetVideoListResult[]> listener,
            Response.ErrorListener errorListener, FCActivity activity) {
        super(Request.Method.POST, FCUrl.getVideoList(), new GetVideoListApiForm(), listener, errorListener, activity,
                GetVideoListResult[].class);
    }

    /**
     * Declares no constructor or params of its own, so only the default BaseForm constructor runs.
     */
    public static class GetVideoListApiForm extends BaseForm {
    }
}
