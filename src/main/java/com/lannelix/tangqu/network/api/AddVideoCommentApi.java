/*
 * Posts a video comment to FCUrl.getAddVideoComment(). The form carries the commenter id, reply
 * user id and content from an AddVideoComment, and the reply is parsed into AddVideoCommentResult.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.tangqu.network.result.AddVideoCommentResult;
import com.lannelix.tangqu.table.modle.AddVideoComment;

import org.json.JSONException;

public class AddVideoCommentApi extends AbsRequest<AddVideoCommentApi.AddVideoCommentApiForm, AddVideoCommentResult> {
	public static class AddVideoCommentApiForm extends BaseForm {

		public static final String COMMENT_USER_ID = "comment_user_id";
		public static final String REPLY_USER_ID = "reply_user_id";
		public static final String CONTENT = "content";
		/**
		 * Adds three keys and, unlike AddCommentApiForm, no statuses_info_id. The comment names
		 * its target only through what these keys carry.
		 */
		public AddVideoCommentApiForm(AddVideoComment addVideoComment) {
			try {
				addParam(COMMENT_USER_ID, addVideoComment.getCommentUserId());
				
				addParam(REPLY_USER_ID, addVideoComment.getReplyUserId());
				addParam(CONTENT, addVideoComment.getContent());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public AddVideoCommentApi(AddVideoComment addVideoComment,
            Listener<AddVideoCommentResult> listener,
            ErrorListener errorListener,
            FCActivity fcActivity) {
		super(Method.POST, FCUrl.getAddVideoComment(), new AddVideoCommentApiForm(
				addVideoComment), 
		 listener, errorListener, fcActivity, AddVideoCommentResult.class);
	}
	
}
