/*
 * Updates a medicine record by POSTing to FCUrl.updateMedicineUrl(), with a listener typed for
 * UpdateMedicineResult. The form copies four values from the StatusDataMedicine detail object: the
 * user id, the record id, the name, and the count.
 */
package com.lannelix.tangqu.network.api;

import android.util.Log;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.tangqu.data.StatusDataMedicine;
import com.lannelix.tangqu.network.result.UpdateMedicineResult;

import org.json.JSONException;

public class UpdateMedicineApi extends AbsRequest<UpdateMedicineApi.UpdateMedicineApiForm, UpdateMedicineResult> {

	public UpdateMedicineApi(StatusDataMedicine data, Response.Listener<UpdateMedicineResult> listener,
            Response.ErrorListener errorListener, FCActivity UIContext) {
		super(Method.POST, FCUrl.updateMedicineUrl(),
				new UpdateMedicineApiForm(data),
				listener, errorListener,UIContext, UpdateMedicineResult.class);
	}

	@SuppressWarnings("UnusedDeclaration")
	public static class UpdateMedicineApiForm extends BaseForm{

		public static final String USER_ID = "user_id";
		public static final String MEDICINE_ID = "id";
		/**
		 * The medicine name is sent under the remark key, read through getRemark() on the detail
		 * object.
		 */
		public static final String MEDICINE_NAME = "remark";
		public static final String MEDICINE_COUNT = "yl";
		


		public UpdateMedicineApiForm(StatusDataMedicine data) {
			try {
				// getDetailMedicine() is called for every field. If it returns null,
				// NullPointerException escapes the constructor, because only JSONException is
				// caught.
				addParam(USER_ID, data.getDetailMedicine().getUid());
				addParam(MEDICINE_ID, data.getDetailMedicine().getMedicineId());
				addParam(MEDICINE_NAME, data.getDetailMedicine().getRemark());
				addParam(MEDICINE_COUNT, data.getDetailMedicine().getMedicineCount());

				// The log line runs only after all four parameters have been added, so it is
				// skipped when addParam throws.
				Log.i("jun_tag", "jun_tag   MEDICINE_COUNT: " +data.getDetailMedicine().getMedicineCount());

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


	}
}
