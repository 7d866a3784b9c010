/*
 * Builds a POST request that asks the server to send a verification code for a phone number, with
 * the reply parsed into SMSCode. The caller picks the purpose through the type argument, which the
 * form sends next to the phone number.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.tangqu.data.SMSCode;

import org.json.JSONException;

public class GetVerificationCode extends AbsRequest<GetVerificationCode.GetVerificationCodeForm, SMSCode> {
    public GetVerificationCode(Response.Listener<SMSCode> listener, String userName, int type, Response.ErrorListener errorListener, FCActivity activity) {
        super(Request.Method.POST, FCUrl.getVCodeUrl(), new GetVerificationCodeForm(userName, type), listener, errorListener, activity, SMSCode.class);
    }

    public static class GetVerificationCodeForm extends BaseForm {
        public static final String USER_NAME = "phone";
        public static final String TYPE = "type";
        
        /**
         * Type values for registration, password recovery and password change; the constructor
         * sends whatever int it is given and does not check it against these.
         */
        public static final int TYPE_REG = 1;
        public static final int TYPE_FIND_PASSWORD = 2;
        public static final int TYPE_MODIFY_PASSWORD = 3;
        public GetVerificationCodeForm(String userName, int type) {
            super();
            try {
                addParam(USER_NAME, userName);
                addParam(TYPE, type);
            } catch (JSONException e) {
                // A JSONException is logged through FCLog; if it comes from the phone param, the
                // type param is never added.
                FCLog.e(this, e);
            }
        }
    }
}
