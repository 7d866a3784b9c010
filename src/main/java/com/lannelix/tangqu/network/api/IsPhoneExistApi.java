/*
 * POSTs a single phone number to FCUrl.isPhoneExist(), with a listener typed for an array of
 * IsPhoneExistResult. The nested form holds the number under the phone key.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.tangqu.network.result.IsPhoneExistResult;

import org.json.JSONException;

public class IsPhoneExistApi extends AbsRequest<IsPhoneExistApi.IsPhoneExistApiForm, IsPhoneExistResult[]>{

	public IsPhoneExistApi(String phone, Response.Listener<IsPhoneExistResult[]> listener, Response.ErrorListener errorListener, FCActivity UIContext) {
		super(Method.POST, FCUrl.isPhoneExist(), new IsPhoneExistApiForm(phone), listener, errorListener, UIContext, IsPhoneExistResult[].class);
	}

	public static class IsPhoneExistApiForm extends BaseForm {

		public static final String PHONE = "phone";
		
		public IsPhoneExistApiForm(String phone) {
			try {
				// The string is added exactly as given, with no trimming or format check here. A
				// JSONException is only printed, which leaves the form without the key.
				addParam(PHONE, phone);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	
	}  
 
}
