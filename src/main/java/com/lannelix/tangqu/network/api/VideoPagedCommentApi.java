/*
 * Builds a POST request for one page of video comments and parses the reply into a single
 * VideoCommentPagedResult. The only param is the page number taken from the given
 * VideoPagedComment.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.tangqu.network.result.VideoCommentPagedResult;
import com.lannelix.tangqu.table.modle.VideoPagedComment;

import org.json.JSONException;

public class VideoPagedCommentApi extends AbsRequest<VideoPagedCommentApi.VideoCommentApiForm, VideoCommentPagedResult>{

    public VideoPagedCommentApi(VideoPagedComment video, Response.Listener<VideoCommentPagedResult> listener, Response.ErrorListener errorListener, FCActivity host) {
        super(Request.Method.POST, FCUrl.getVideoPagedCommentList(), new VideoCommentApiForm(video), listener, errorListener, host, VideoCommentPagedResult.class);

    }

    /**
     * Shares the name VideoCommentApiForm with the form nested in VideoCommentApi, so outside code
     * must qualify it by its enclosing class.
     */
    public static class VideoCommentApiForm extends BaseForm {
        public final static String PAGE = "page";
        public VideoCommentApiForm(VideoPagedComment video) {
            super();
            try {
                // No user id is sent, because this form extends BaseForm rather than BaseUserForm.
                addParam(PAGE, video.getPage());
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
