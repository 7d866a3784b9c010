/*
 * Builds a POST request for the video comment list and parses the reply as a VideoCommentResult
 * array. The body holds two values read from the given VideoComment when the form is built:
 * user_id and flush_time. The form extends BaseForm, so no logged-in user id is added on its own.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.tangqu.network.result.VideoCommentResult;
import com.lannelix.tangqu.table.modle.VideoComment;

import org.json.JSONException;

public class VideoCommentApi extends AbsRequest<VideoCommentApi.VideoCommentApiForm, VideoCommentResult[]>{

    public VideoCommentApi(VideoComment video, Response.Listener<VideoCommentResult[]> listener, Response.ErrorListener errorListener, FCActivity host) {
        super(Request.Method.POST, FCUrl.getVideoCommentList(), new VideoCommentApiForm(video), listener, errorListener, host, VideoCommentResult[].class);

    }

    public static class VideoCommentApiForm extends BaseForm {
        public final static String FLUSH_TIME = "flush_time";
        public final static String USER_ID = "user_id";
        public VideoCommentApiForm(VideoComment video) {
            super();
            try {
                // The user id comes from the passed VideoComment, not from UserLogic, so it may be
                // any user's id.
                addParam(USER_ID, video.getUserId());
                addParam(FLUSH_TIME, video.getFlushTime());
                
            } catch (JSONException e) {
                // On JSONException the trace is printed, and the request goes out with whichever
                // of the two params were added.
                e.printStackTrace();
            }
        }
    }
}
