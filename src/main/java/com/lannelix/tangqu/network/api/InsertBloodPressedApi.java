/*
 * Builds a POST request that stores a blood pressure record from a StatusDataPressed, with the
 * reply parsed into InsertBloodPressedResult. The form reads the user id, remark, both pressure
 * values and the list of reason codes from getDetailPressed(). It joins the reason codes into one
 * comma-separated string before sending it.
 */
package com.lannelix.tangqu.network.api;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.tangqu.data.StatusDataPressed;
import com.lannelix.tangqu.network.result.InsertBloodPressedResult;

import org.json.JSONException;

public class InsertBloodPressedApi extends AbsRequest<InsertBloodPressedApi.InsertBloodSugarApiForm, InsertBloodPressedResult>{

    public InsertBloodPressedApi(StatusDataPressed data, Response.Listener<InsertBloodPressedResult> listener,
            Response.ErrorListener errorListener, FCActivity activity) {
        super(Request.Method.POST, FCUrl.insertBloodPressedUrl(), new InsertBloodSugarApiForm( data), listener, errorListener, activity,
                InsertBloodPressedResult.class);
    }

    public static class InsertBloodSugarApiForm extends BaseForm {
        public static final String EXPAND_VALUE = "ya_g";
        public static final String SHINK_VALUE = "ya_d";
        public static final String REASON = "reason";
        public static final String MESSAGE_TEXT = "remark";
        public static final String USER_ID = "user_id";
       
        public InsertBloodSugarApiForm(StatusDataPressed data) {
            super();
            try {
                addParam(USER_ID, data.getDetailPressed().getUid());
                addParam(MESSAGE_TEXT,data.getDetailPressed().getRemark());
                addParam(SHINK_VALUE, data.getDetailPressed().getUpPressed());
                addParam(EXPAND_VALUE, data.getDetailPressed().getLowPressed());
                
                // Reasons are read as an int array; a null array throws a NullPointerException
                // here that escapes the JSONException catch, while an empty array sends reason as
                // an empty string.
                int reasons = data.getDetailPressed().getReason().length;
                String reasonsStr = "";
                // The first code is written bare and each later one gets a leading comma, so [2,
                // 5, 7] gives "2,5,7" and a single [4] gives "4" with no trailing comma.
                for (int i = 0; i < reasons; i++) {
                    int reason = data.getDetailPressed().getReason()[i];
                    String reason_ss = "";
                    if (i ==0) {
                        reason_ss = reason + "";
                    } else {
                        reason_ss = "," + reason;
                    }
                    reasonsStr = reasonsStr + reason_ss;
                }
                addParam(REASON, reasonsStr);
                // Logs the joined string at info level after it has been added to the form.
                Log.i("jun_tag", "jun_tag" +"  reasonsStr: " + reasonsStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
