/*
 * Deletes a comment by posting user_id and comment_id to FCUrl.deleteComment(). The reply is
 * parsed into the shared NormalResult type.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.tangqu.network.result.NormalResult;

import org.json.JSONException;

public class CommentDelApi extends AbsRequest<CommentDelApi.CommentDelApiForm, NormalResult> {

	public static class CommentDelApiForm extends BaseForm {

		public static final String USER_ID = "user_id";
		public static final String COMMENT_ID = "comment_id";

		/**
		 * Both ids are ints sent as given. A JSONException is printed and dropped, and the request
		 * is still built.
		 */
		public CommentDelApiForm(int userId, int commentId) {
			try {
				addParam(USER_ID, userId);
				addParam(COMMENT_ID, commentId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public CommentDelApi(int userId, int commentId, Listener<NormalResult> listener,
			ErrorListener errorListener, FCActivity fcActivity) {
		super(Method.POST, FCUrl.deleteComment(), new CommentDelApiForm(userId,
				commentId),listener, errorListener, fcActivity, NormalResult.class);
	}

}
