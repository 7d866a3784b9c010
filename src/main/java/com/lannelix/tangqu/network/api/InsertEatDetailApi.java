/*
 * Builds a POST request from a StatusDataBMI that sends the weight, height, BMI, remark and user
 * id of its getDetailBMI() object, and parses the reply into InsertEatDetailResult. It targets the
 * same insertBloodBMIUrl() endpoint and sends the same keys as InsertBloodBMIApi; only the result
 * type differs.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.tangqu.data.StatusDataBMI;
import com.lannelix.tangqu.network.result.InsertEatDetailResult;

import org.json.JSONException;

public class InsertEatDetailApi extends AbsRequest<InsertEatDetailApi.InsertBloodBMIApiForm, InsertEatDetailResult>{

    public InsertEatDetailApi(StatusDataBMI data, Response.Listener<InsertEatDetailResult> listener,
            Response.ErrorListener errorListener, FCActivity activity) {
        super(Request.Method.POST, FCUrl.insertBloodBMIUrl(), new InsertBloodBMIApiForm( data), listener, errorListener, activity,
                InsertEatDetailResult.class);
    }

    /**
     * The nested form shares its name and field set with the one in InsertBloodBMIApi but is a
     * separate class, so a change to one does not reach the other.
     */
    public static class InsertBloodBMIApiForm extends BaseForm {
        public static final String WEIGHT = "weight";
        public static final String HEIGHT = "height";
        public static final String BMI = "bmi";
        public static final String MESSAGE_TEXT = "remark";
        public static final String USER_ID = "user_id";
       
        public InsertBloodBMIApiForm(StatusDataBMI data) {
            super();
            try {
                // The uid comes from the record, not from UserLogic.
                addParam(USER_ID, data.getDetailBMI().getUid());
                addParam(WEIGHT, data.getDetailBMI().getWeight());
                addParam(MESSAGE_TEXT,data.getDetailBMI().getRemark());
                addParam(HEIGHT, data.getDetailBMI().getHeight());
                addParam(BMI, data.getDetailBMI().getBmi());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
