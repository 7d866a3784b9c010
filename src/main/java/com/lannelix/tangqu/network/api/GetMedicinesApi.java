/*
 * Builds a POST request for the medicine list of one type. Both constructors end in the int
 * constructor, which wraps the type in a GetMedicinesApiForm and hands the URL, form, listeners,
 * activity and target class to AbsRequest. The form adds "type" after whatever BaseUserForm's
 * constructor puts in. The reply is parsed into an array of GetMedicineResult for the listener.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.tangqu.data.StatusDataMedicine;
import com.lannelix.tangqu.network.form.BaseUserForm;
import com.lannelix.tangqu.network.result.GetMedicineResult;

import org.json.JSONException;

/**
 * Lists the logged-in user's medicines of one type (1 oral, 2 insulin).
 */
public class GetMedicinesApi extends AbsRequest<GetMedicinesApi.GetMedicinesApiForm, GetMedicineResult[]> {

    /**
     * The type is read from the record's medicine detail.
     */
    public GetMedicinesApi(StatusDataMedicine dataMedicine, Response.Listener<GetMedicineResult[]> listener,
            Response.ErrorListener errorListener, FCActivity activity) {
        // getDetailMedicine() is dereferenced directly, so a record without a medicine detail
        // throws NullPointerException before any request is built.
        this(dataMedicine.getDetailMedicine().getMedicineType(), listener, errorListener, activity);
    }

    public GetMedicinesApi(int type, Response.Listener<GetMedicineResult[]> listener,
            Response.ErrorListener errorListener, FCActivity activity) {
        // The last argument tells AbsRequest what to parse the body into; here it is an array
        // type, so the listener receives GetMedicineResult[].
        super(Request.Method.POST, FCUrl.getMedicinesUrl(), new GetMedicinesApiForm(type), listener, errorListener,
                activity, GetMedicineResult[].class);
    }

    public static class GetMedicinesApiForm extends BaseUserForm {
        public final static String TYPE = "type";

        public GetMedicinesApiForm(int type) {
            super();
            try {
                // If addParam throws, the exception is only printed and the form goes out without
                // a type.
                addParam(TYPE, type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
