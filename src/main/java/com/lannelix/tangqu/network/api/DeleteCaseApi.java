/*
 * Deletes a record by posting user_id and id to FCUrl.deleteCase(). The reply is parsed into
 * NormalResult.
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

public class DeleteCaseApi extends AbsRequest<DeleteCaseApi.DeleteCaseApiForm, NormalResult> {
	public static class DeleteCaseApiForm extends BaseForm {

		public static final String USER_ID = "user_id";

		public static final String ID = "id";

		/**
		 * The user id is an int, while the record id is a String passed through as given text. A
		 * JSONException is printed and swallowed.
		 */
		public DeleteCaseApiForm(int user_id, String id) {
			try {
				addParam(USER_ID, user_id);
				addParam(ID, id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public DeleteCaseApi(int user_id, String id, Listener<NormalResult> listener,
			ErrorListener errorListener, FCActivity fcActivity) {
		super(Method.POST, FCUrl.deleteCase(), new DeleteCaseApiForm(user_id, id),
				listener, errorListener, fcActivity, NormalResult.class);
	}

}
