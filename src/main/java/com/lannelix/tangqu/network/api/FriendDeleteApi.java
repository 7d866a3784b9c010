/*
 * Builds the friend-removal POST, with friend_id added to the user form, and delivers a
 * DeleteFriendResult through AbsRequest.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.tangqu.network.result.DeleteFriendResult;
import com.lannelix.tangqu.network.form.BaseUserForm;

import org.json.JSONException;

/**
 * Removes friendId (the friend's user name, which is the user id) from the logged-in user's friends.
 */
public class FriendDeleteApi extends AbsRequest<FriendDeleteApi.FriendDeleteApiForm, DeleteFriendResult> {

    /**
     * Only friendId reaches the form.
     */
    public FriendDeleteApi(int userId, String friendId, Response.Listener<DeleteFriendResult> listener, Response.ErrorListener errorListener, FCActivity activity) {
        super(Request.Method.POST, FCUrl.friendDeleteUrl(), new FriendDeleteApiForm(friendId), listener, errorListener, activity, DeleteFriendResult.class);
    }

    /**
     * Starts with user_id. A JSONException is only printed.
     */
    public static class FriendDeleteApiForm extends BaseUserForm {
        /**
         * Key under which the removed friend's id is sent.
         */
        public final static String FRIEND_ID = "friend_id";
        public FriendDeleteApiForm(String friendId) {
            super();
            try {
                // The id is sent as a string.
                addParam(FRIEND_ID, friendId);
            } catch (JSONException e) {
                // The request is still built, without friend_id.
                e.printStackTrace();
            }
        }
    }
}
