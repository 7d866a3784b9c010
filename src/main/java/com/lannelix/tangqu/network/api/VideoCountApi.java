/*
 * Builds a POST request to the play-count endpoint from a VedioCount and parses the reply into
 * VideoCountResult. The body sends its video id under video_id and its num under num. Both values
 * are read once, when the form is built.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.tangqu.data.VedioCount;
import com.lannelix.tangqu.network.result.VideoCountResult;

import org.json.JSONException;

public class VideoCountApi extends AbsRequest<VideoCountApi.VideoCountApiForm, VideoCountResult>{

    public VideoCountApi(VedioCount vedioCount, Response.Listener<VideoCountResult> listener, Response.ErrorListener errorListener, FCActivity host) {
        super(Request.Method.POST, FCUrl.playVedioCount(), new VideoCountApiForm(vedioCount), listener, errorListener, host, VideoCountResult.class);

    }

    public static class VideoCountApiForm extends BaseForm {
        /**
         * The constant is spelled VEDIO_ID, but the key actually sent is video_id.
         */
        public final static String VEDIO_ID = "video_id";
        public final static String NUM = "num";
        public VideoCountApiForm(VedioCount vedioCount) {
            super();
            try {
                addParam(VEDIO_ID, vedioCount.getVedioId());
                addParam(NUM, vedioCount.getNum());
                
            } catch (JSONException e) {
                // A JSONException is printed and swallowed, so the caller still gets a request
                // even if a param is missing.
                e.printStackTrace();
            }
        }
    }
}
