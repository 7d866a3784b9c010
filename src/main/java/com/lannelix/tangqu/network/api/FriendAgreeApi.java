/*
 * Builds the friend-request acceptance POST, with friend_id added to the user form, and delivers a
 * FriendAgreeResult through AbsRequest.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.tangqu.network.result.FriendAgreeResult;
import com.lannelix.tangqu.network.form.BaseUserForm;

import org.json.JSONException;

/**
 * Accepts the friend request of friendId.
 */
public class FriendAgreeApi extends AbsRequest<FriendAgreeApi.FriendAgreeApiForm, FriendAgreeResult> {

    /**
     * friendId is taken as a String and passed to the form unchanged.
     */
    public FriendAgreeApi(String friendId, Response.Listener<FriendAgreeResult> listener, Response.ErrorListener errorListener, FCActivity activity) {
        super(Request.Method.POST, FCUrl.friendAgreeUrl(), new FriendAgreeApiForm(friendId), listener, errorListener, activity, FriendAgreeResult.class);
    }

    /**
     * Starts with user_id. A JSONException is only printed.
     */
    public static class FriendAgreeApiForm extends BaseUserForm {
        /**
         * Key under which the friend id is sent.
         */
        public final static String FRIEND_ID = "friend_id";
        public FriendAgreeApiForm(String friendId) {
            super();
            try {
                // The id is added as a string value, unlike FriendAddApi, which sends an int.
                addParam(FRIEND_ID, friendId);
            } catch (JSONException e) {
                // The request is still built, without friend_id.
                e.printStackTrace();
            }
        }
    }
}
