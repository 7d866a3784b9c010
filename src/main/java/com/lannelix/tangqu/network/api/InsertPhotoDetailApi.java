/*
 * Sends a photo status record as a POST to FCUrl.insertPhotoRecordNew(), with a listener typed for
 * InsertPhotoDetailResult. The nested form fills its parameters once, at construction. It copies
 * the user id and remark from the StatusDataPhoto's detail object and adds an image-list key whose
 * value is empty.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.tangqu.data.StatusDataPhoto;
import com.lannelix.tangqu.network.result.InsertPhotoDetailResult;

import org.json.JSONException;

public class InsertPhotoDetailApi  extends AbsRequest<InsertPhotoDetailApi.InsertPhotoDetailApiForm,InsertPhotoDetailResult>{

	public InsertPhotoDetailApi(StatusDataPhoto data, Response.Listener<InsertPhotoDetailResult> listener,
			Response.ErrorListener errorListener, FCActivity UIContext) {
		super(Method.POST, FCUrl.insertPhotoRecordNew(),
				new InsertPhotoDetailApiForm(data),
				listener, errorListener, UIContext, InsertPhotoDetailResult.class);
	}
	public static class InsertPhotoDetailApiForm extends BaseForm {

		public static final String MESSAGE = "remark";
		public static final String IMGS_LIST = "userfile";
		public static final String USER_ID = "user_id";
		
		public InsertPhotoDetailApiForm(StatusDataPhoto data) {
			// Parameters are added in order. If addParam throws JSONException, the later keys are
			// skipped and the trace is only printed, so the request is still built from a partial
			// form.
			try {
				addParam(USER_ID, data.getDetailPhoto().getUid());
				addParam(MESSAGE, data.getDetailPhoto().getRemark());
				// Each form that finishes construction carries the userfile key, and its value is
				// always an empty string.
				addParam(IMGS_LIST, "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

}
