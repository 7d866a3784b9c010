/*
 * Builds the friend-grouping POST, with friend_id and type added to the user form, and delivers a
 * FriendGroupResult through AbsRequest.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.tangqu.network.result.FriendGroupResult;
import com.lannelix.tangqu.network.form.BaseUserForm;

import org.json.JSONException;

/**
 * Moves friendId into the friend group with the given index (type).
 */
public class FriendGroupApi extends AbsRequest<FriendGroupApi.FriendGroupApiForm, FriendGroupResult> {

    /**
     * Only friendId and type are passed to the form.
     */
    public FriendGroupApi(int userId, String friendId, int type, Response.Listener<FriendGroupResult> listener, Response.ErrorListener errorListener, FCActivity activity) {
        super(Request.Method.POST, FCUrl.friendGroupUrl(), new FriendGroupApiForm(friendId, type), listener, errorListener, activity, FriendGroupResult.class);
    }

    /**
     * Starts with user_id. A JSONException is only printed.
     */
    public static class FriendGroupApiForm extends BaseUserForm {
        public final static String FRIEND_ID = "friend_id";
        /**
         * Key for the group index.
         */
        public final static String TYPE = "type";
        public FriendGroupApiForm(String friendId, int type) {
            super();
            try {
                addParam(FRIEND_ID, friendId);
                // Added after friend_id, so if friend_id fails, type is skipped as well.
                addParam(TYPE, type);
            } catch (JSONException e) {
                // The request is still built, missing any fields that came after the failure.
                e.printStackTrace();
            }
        }
    }
}
