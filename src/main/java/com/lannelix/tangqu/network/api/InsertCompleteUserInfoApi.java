/*
 * Builds a POST request that saves the current user's nickname and sex, with the reply parsed as
 * an array of Boolean values for the listener. Only those two fields are read from the
 * CompleteUserInfo passed in.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.tangqu.data.CompleteUserInfo;
import com.lannelix.tangqu.logic.UserLogic;

import org.json.JSONException;

public class InsertCompleteUserInfoApi extends AbsRequest<InsertCompleteUserInfoApi.InsertCompleteUserInfoForm, Boolean[]>{

    public InsertCompleteUserInfoApi(CompleteUserInfo userInfo, Response.Listener<Boolean[]> listener,
            Response.ErrorListener errorListener, FCActivity activity) {
        super(Request.Method.POST, FCUrl.insertUserInfo(), new InsertCompleteUserInfoForm( userInfo), listener, errorListener, activity,
                Boolean[].class);
    }

    public static class InsertCompleteUserInfoForm extends BaseForm {
        public static final String NICK_NAME = "nickname";
        public static final String SEX = "sex";
        public static final String USER_ID = "user_id";
       
        public InsertCompleteUserInfoForm(CompleteUserInfo userInfo) {
            super();
            try {
                // The user id is taken from the UserLogic singleton, not from userInfo, so user
                // info must be set before this form is built.
                addParam(USER_ID, UserLogic.getInstance().getUserInfo().getUserId());
                addParam(NICK_NAME,userInfo.getNickName());
                addParam(SEX, userInfo.getSex());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
