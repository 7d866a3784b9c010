/*
 * Deletes a medicine entry by posting the owner id and medicine id to FCUrl.deleteMedicineUrl().
 * Both ids are read from a StatusDataMedicine, and the reply is parsed into DeleteMedicineResult.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.tangqu.data.StatusDataMedicine;
import com.lannelix.tangqu.network.result.DeleteMedicineResult;

import org.json.JSONException;

public class DeleteMedicineApi extends AbsRequest<DeleteMedicineApi.DeleteMedicineApiForm, DeleteMedicineResult> {
	public static class DeleteMedicineApiForm extends BaseForm {

		public static final String USER_ID = "user_id";
		public static final String MEDICINE_ID = "id";
		
		/**
		 * Both values are read through dataMedicine.getDetailMedicine(), so that chain must be
		 * non-null. A null there throws NullPointerException out of the constructor, and the
		 * JSONException handler does not catch it.
		 */
		public DeleteMedicineApiForm(StatusDataMedicine dataMedicine) {
			try {
				addParam(USER_ID, dataMedicine.getDetailMedicine().getUid());
				addParam(MEDICINE_ID, dataMedicine.getDetailMedicine().getMedicineId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public DeleteMedicineApi(StatusDataMedicine dataMedicine,
            Listener<DeleteMedicineResult> listener,
            ErrorListener errorListener,
            FCActivity fcActivity) {
		super(Method.POST, FCUrl.deleteMedicineUrl(), new DeleteMedicineApiForm(dataMedicine),
		 listener, errorListener, fcActivity, DeleteMedicineResult.class);
	}

}
