/*
 * Builds a POST request that stores a BMI record taken from a StatusDataBMI, with the reply parsed
 * into InsertBloodBMIResult. Every field, the user id included, is read from the record's
 * getDetailBMI() object, so the caller decides whose record is saved.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.tangqu.data.StatusDataBMI;
import com.lannelix.tangqu.network.result.InsertBloodBMIResult;

import org.json.JSONException;

public class InsertBloodBMIApi extends AbsRequest<InsertBloodBMIApi.InsertBloodBMIApiForm, InsertBloodBMIResult>{

    public InsertBloodBMIApi(StatusDataBMI data, Response.Listener<InsertBloodBMIResult> listener,
            Response.ErrorListener errorListener, FCActivity activity) {
        super(Request.Method.POST, FCUrl.insertBloodBMIUrl(), new InsertBloodBMIApiForm( data), listener, errorListener, activity,
                InsertBloodBMIResult.class);
    }

    public static class InsertBloodBMIApiForm extends BaseForm {
        public static final String WEIGHT = "weight";
        public static final String HEIGHT = "height";
        public static final String BMI = "bmi";
        public static final String MESSAGE_TEXT = "remark";
        public static final String USER_ID = "user_id";
       
        public InsertBloodBMIApiForm(StatusDataBMI data) {
            super();
            try {
                // The uid here comes from the record, not from UserLogic, so a record carrying
                // another user id is sent under that id.
                addParam(USER_ID, data.getDetailBMI().getUid());
                // getDetailBMI() is called again for each param; a null detail object throws a
                // NullPointerException, which the JSONException catch does not handle.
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
