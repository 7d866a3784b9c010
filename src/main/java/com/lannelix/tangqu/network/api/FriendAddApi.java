package com.lannelix.tangqu.network.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.tangqu.network.result.AddFriendResult;
import com.lannelix.tangqu.network.form.BaseUserForm;

import org.json.JSONException;

/**
 * Asks the server to add friendId as a friend of the logged-in user (userId is the same id, sent as user_id by the form).
 */
public class FriendAddApi extends AbsRequest<FriendAddApi.FriendAddApiForm, AddFriendResult> {

    public FriendAddApi(int userId, int friendId, Response.Listener<AddFriendResult> listener, Response.ErrorListener errorListener, FCActivity activity) {
        super(Request.Method.POST, FCUrl.friendAddUrl(), new FriendAddApiForm(friendId), listener, errorListener, activity, AddFriendResult.class);
    }

    /**
     * Starts with user_id. A JSONException is only printed.
     */
    public static class FriendAddApiForm extends BaseUserForm {
        public final static String FRIEND_ID = "friend_id";
        public FriendAddApiForm(int friendId) {
            super();
            try {
                addParam(FRIEND_ID, friendId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
