/*
 * Builds a POST request that stores a blood sugar reading from a StatusDataSugar, with the reply
 * parsed into InsertBloodSugarResult. The form reads the user id, time type, remark, measured
 * value and reason codes from getDetailSugar(). It joins the reason codes into one comma-separated
 * string before sending it.
 */
package com.lannelix.tangqu.network.api;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.tangqu.data.StatusDataSugar;
import com.lannelix.tangqu.network.result.InsertBloodSugarResult;

import org.json.JSONException;

public class InsertBloodSugarApi extends AbsRequest<InsertBloodSugarApi.InsertBloodSugarApiForm, InsertBloodSugarResult>{

    public InsertBloodSugarApi(StatusDataSugar data, Response.Listener<InsertBloodSugarResult> listener,
            Response.ErrorListener errorListener, FCActivity activity) {
        super(Request.Method.POST, FCUrl.insertBloodSugarUrl(), new InsertBloodSugarApiForm( data), listener, errorListener, activity,
                InsertBloodSugarResult.class);
    }

    public static class InsertBloodSugarApiForm extends BaseForm {
        /**
         * The measured sugar value is sent under the key data.
         */
        public static final String TEST_VALUE = "data";
        public static final String REASON = "reason";
        public static final String TIME_TYPE = "time_type";
        public static final String MESSAGE_TEXT = "remark";
        public static final String USER_ID = "user_id";
       
        public InsertBloodSugarApiForm(StatusDataSugar data) {
            super();
            try {
                // The uid comes from the record rather than UserLogic, so the record decides which
                // user it is saved for.
                addParam(USER_ID, data.getDetailSugar().getUid());
                addParam(TIME_TYPE, data.getDetailSugar().getTimeType());
                addParam(MESSAGE_TEXT,data.getDetailSugar().getRemark());
                addParam(TEST_VALUE, data.getDetailSugar().getSugarValue());
                
                // A null reason array throws a NullPointerException that the JSONException catch
                // does not handle; an empty one sends reason as an empty string.
                int reasons = data.getDetailSugar().getReason().length;
                String reasonsStr = "";
                // Commas go only between codes: [1, 3] becomes "1,3", and a single code [6]
                // becomes "6".
                for (int i = 0; i < reasons; i++) {
                    int reason = data.getDetailSugar().getReason()[i];
                    String reason_ss = "";
                    if (i ==0) {
                        reason_ss = reason + "";
                    } else {
                        reason_ss = "," + reason;
                    }
                    reasonsStr = reasonsStr + reason_ss;
                }
                addParam(REASON, reasonsStr);
                Log.i("jun_tag", "jun_tag" +"  reasonsStr: " + reasonsStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
