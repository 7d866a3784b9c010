/*
 * Builds a POST request to the user search endpoint and parses the reply into one UserInfo. The
 * caller's mark_ids value is sent as mark_number, beside the current user's id. The constructor
 * builds the form first and then passes it to AbsRequest with the listeners, the host and
 * UserInfo.class.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.tangqu.data.UserInfo;
import com.lannelix.tangqu.logic.UserLogic;

import org.json.JSONException;

public class UserSeachApi extends AbsRequest<UserSeachApi.UserSeachApiForm, UserInfo>{

    public UserSeachApi(String mark_ids, Response.Listener<UserInfo> listener, Response.ErrorListener errorListener, FCActivity host) {
        super(Request.Method.POST, FCUrl.userSearchUrl(), new UserSeachApiForm(mark_ids), listener, errorListener, host, UserInfo.class);

    }


    public static class UserSeachApiForm extends BaseForm {
        public final static String MARK_NUMBER = "mark_number";
        public final static String USER_ID = "user_id";
        public UserSeachApiForm(String mark_number) {
            super();
            try {
                addParam(MARK_NUMBER, mark_number);
                // Reads the id through UserLogic's stored UserInfo while the form is being built,
                // so a null UserInfo at that moment throws NullPointerException.
                addParam(USER_ID , UserLogic.getInstance().getUserInfo().getUserId());
                
            } catch (JSONException e) {
                // A JSONException is only printed, and the request is still built with whatever
                // params were added before it.
                e.printStackTrace();
            }
        }

    }
}
