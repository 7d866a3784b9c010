/*
 * Sends a new status comment as a POST to FCUrl.insertComment(). The nested form copies the
 * commenter id, reply target id, status id and content from a Comment into named parameters. The
 * constructor passes that form, the listeners, the activity and AddCommentResult.class to
 * AbsRequest, which parses the reply.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.tangqu.network.result.AddCommentResult;
import com.lannelix.tangqu.table.modle.Comment;

import org.json.JSONException;

public class AddCommentApi extends AbsRequest<AddCommentApi.AddCommentApiForm, AddCommentResult> {
	public static class AddCommentApiForm extends BaseForm {

		public static final String COMMENT_USER_ID = "comment_user_id";
		public static final String REPLY_USER_ID = "reply_user_id";
		public static final String CONTENT = "content";
		public static final String STATUS_ID = "statuses_info_id";
		/**
		 * A JSONException from addParam is printed and swallowed. Parameters added before the
		 * failing call stay, and the request is still built.
		 */
		public AddCommentApiForm(Comment comment) {
			try {
				addParam(COMMENT_USER_ID, comment.getUserId());
				
				addParam(REPLY_USER_ID, comment.getReplyId());
				addParam(STATUS_ID, comment.getStatusId());
				addParam(CONTENT, comment.getContent());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public AddCommentApi(Comment comment,
            Listener<AddCommentResult> listener,
            ErrorListener errorListener,
            FCActivity fcActivity) {
		super(Method.POST, FCUrl.insertComment(), new AddCommentApiForm(
				comment), 
		 listener, errorListener, fcActivity, AddCommentResult.class);
	}
	
}
