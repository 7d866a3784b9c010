/*
 * Builds a POST request that records one medicine intake for the current user, with the reply
 * parsed into InsertTakeMedicineResult. The form takes the remark and medicine id from the
 * StatusDataMedicine's detail object and the user id from UserLogic.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.tangqu.data.StatusDataMedicine;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.network.result.InsertTakeMedicineResult;

import org.json.JSONException;

public class InsertMedicineTakeApi extends AbsRequest<InsertMedicineTakeApi.InsertMedicineTakeApiForm, InsertTakeMedicineResult>{

    public InsertMedicineTakeApi(StatusDataMedicine data, Response.Listener<InsertTakeMedicineResult> listener,
            Response.ErrorListener errorListener, FCActivity activity) {
        super(Request.Method.POST, FCUrl.takeMedicinesUrl(), new InsertMedicineTakeApiForm( data), listener, errorListener, activity,
                InsertTakeMedicineResult.class);
    }

    public static class InsertMedicineTakeApiForm extends BaseForm {
        public static final String MEDICINE_ID = "id";
        public static final String USER_ID = "user_id";
        public static final String REMARK = "remark";
        public InsertMedicineTakeApiForm(StatusDataMedicine data) {
            super();
            try {
                // The user id comes from UserLogic, not from data, so user info must be set before
                // this form is built.
                addParam(USER_ID, UserLogic.getInstance().getUserInfo().getUserId());
                addParam(REMARK, data.getDetailMedicine().getRemark());
                // A single medicine id goes under id; InsertMedisRecordApi sends several ids to
                // the same URL as one comma-separated string under the same key.
                addParam(MEDICINE_ID, data.getDetailMedicine().getMedicineId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
