/*
 * Uploads the user's position by POSTing to FCUrl.uploadLocUrl(), with a listener typed for
 * UploadLocResult. The form carries the user id, longitude and latitude as doubles, and the
 * province, city and address strings.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.tangqu.network.result.UploadLocResult;

import org.json.JSONException;

public class UploadLocationApi extends AbsRequest<UploadLocationApi.UploadLocApiForm, UploadLocResult> {

	public UploadLocationApi(int userid, double longitude, double latitude, String province, String city,
                             String address, Response.Listener<UploadLocResult> listener, Response.ErrorListener errorListener,
                             FCActivity UIContext) {
		// The arguments are forwarded to the form in the same order as the constructor declares
		// them.
		super(Method.POST, FCUrl.uploadLocUrl(),
				new UploadLocApiForm(userid, longitude, latitude,province,city,address),
				listener, errorListener,UIContext, UploadLocResult.class);
	}

	@SuppressWarnings("UnusedDeclaration")
	public static class UploadLocApiForm extends BaseForm{

		public static final String USER_ID = "user_id";
		public static final String LONGITUDE = "longitude";
		public static final String LATITUDE = "latitude";
		public static final String PROVINCE = "province";
		public static final String CITY = "city";
		public static final String ADDRESS = "detail_address";


		public UploadLocApiForm(int userid, double longitude, double latitude, String province, String city, String address) {
			try {
				addParam(USER_ID, userid);
				// Longitude is added before latitude under separate keys. A caller that swaps the
				// two arguments sends each value under the other key.
				addParam(LONGITUDE, longitude);
				addParam(LATITUDE, latitude);
				addParam(PROVINCE, province);
				addParam(CITY, city);
				// The address argument goes under detail_address. The province and city are sent
				// separately, and no check is made that they agree.
				addParam(ADDRESS, address);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


	}
}
