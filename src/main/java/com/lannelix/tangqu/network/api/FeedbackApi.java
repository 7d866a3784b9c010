/*
 * Posts free-text feedback to FCUrl.feedbackUrl() and parses the reply into FeedbackResult. The
 * form extends BaseUserForm rather than BaseForm, and this file adds only the content parameter.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.tangqu.network.form.BaseUserForm;
import com.lannelix.tangqu.network.result.FeedbackResult;

import org.json.JSONException;

public class FeedbackApi extends AbsRequest<FeedbackApi.FeedbackForm, FeedbackResult> {

	public FeedbackApi(String content, Listener<FeedbackResult> listener, ErrorListener errorListener, FCActivity context) {
		super(Method.POST, FCUrl.feedbackUrl(), new FeedbackForm(content), listener, errorListener,
				context, FeedbackResult.class);
	}

	public static class FeedbackForm extends BaseUserForm {
		public static final String CONTENT = "content";

		/**
		 * content is added exactly as given. A JSONException is printed and dropped, so the
		 * request is still created.
		 */
		public FeedbackForm(String content) {
			try {
				addParam(CONTENT, content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
