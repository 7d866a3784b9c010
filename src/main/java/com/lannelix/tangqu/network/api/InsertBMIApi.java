/*
 * Builds a POST request that stores a weight, height and BMI reading for the current user, with
 * the reply parsed into InsertBloodBMIResult. Unlike InsertBloodBMIApi, which reads a
 * StatusDataBMI, the caller passes the raw values and the user id is taken from UserLogic.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.network.result.InsertBloodBMIResult;

import org.json.JSONException;

public class InsertBMIApi extends AbsRequest<InsertBMIApi.InsertBMIApiForm, InsertBloodBMIResult>{

    public InsertBMIApi(int weight, int height , String bmi, Response.Listener<InsertBloodBMIResult> listener,
            Response.ErrorListener errorListener, FCActivity activity) {
        super(Request.Method.POST, FCUrl.insertBloodBMIUrl(), new InsertBMIApiForm( weight, height,bmi), listener, errorListener, activity,
                InsertBloodBMIResult.class);
    }

    public static class InsertBMIApiForm extends BaseForm {
        public static final String WEIGHT = "weight";
        public static final String HEIGHT = "height";
        public static final String BMI = "bmi";
        public static final String MESSAGE_TEXT = "remark";
        public static final String USER_ID = "user_id";
       
        public InsertBMIApiForm(int weight, int height, String bmi) {
            super();
            try {
                // The user id comes from the UserLogic singleton, so user info must be set before
                // this form is built.
                addParam(USER_ID, UserLogic.getInstance().getUserInfo().getUserId());
                addParam(WEIGHT, weight);
                addParam(HEIGHT, height);
                // bmi is sent as the string the caller gave; the form does not compute it from
                // weight and height.
                addParam(BMI, bmi);
                // The remark key is always sent, with an empty string, since this constructor
                // takes no remark.
                addParam(MESSAGE_TEXT,"");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
