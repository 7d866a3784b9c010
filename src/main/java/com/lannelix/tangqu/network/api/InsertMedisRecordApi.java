/*
 * Builds a POST request that records several medicines at once for the current user, reusing
 * takeMedicinesUrl() and InsertTakeMedicineResult. The form joins the medicine ids from the list
 * into one comma-separated value under id and always sends an empty remark.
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

import java.util.List;

import org.json.JSONException;

public class InsertMedisRecordApi extends AbsRequest<InsertMedisRecordApi.InsertMedisRecordApiForm, InsertTakeMedicineResult>{

    public InsertMedisRecordApi(List<StatusDataMedicine> data, Response.Listener<InsertTakeMedicineResult> listener,
            Response.ErrorListener errorListener, FCActivity activity) {
        super(Request.Method.POST, FCUrl.takeMedicinesUrl(), new InsertMedisRecordApiForm( data), listener, errorListener, activity,
                InsertTakeMedicineResult.class);
    }

    public static class InsertMedisRecordApiForm extends BaseForm {
        public static final String MEDICINE_ID = "id";
        public static final String USER_ID = "user_id";
        public static final String REMARK = "remark";
        public InsertMedisRecordApiForm(List<StatusDataMedicine> data) {
            super();
            try {
                addParam(USER_ID, UserLogic.getInstance().getUserInfo().getUserId());
                // With an empty list the id key is left out entirely and only user_id and an empty
                // remark are sent; a null list throws a NullPointerException outside the
                // JSONException catch.
                if (data.size() > 0) {
                    String id_ss = "";
                    for (StatusDataMedicine medicine:data) {
                        // Each id is followed by a comma and the last comma is cut afterwards, so
                        // ids 3 and 8 give "3,8," and then "3,8".
                        id_ss = id_ss + medicine.getDetailMedicine().getMedicineId();
                        id_ss = id_ss +",";
                    }
                    if (id_ss.endsWith(",")) {
                        id_ss =id_ss.substring(0, id_ss.length() - 1);
                    }
                    addParam(MEDICINE_ID, id_ss);
                }
                // The remark is always empty, whatever remarks the list entries hold.
                addParam(REMARK, "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
