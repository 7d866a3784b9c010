/*
 * Builds the POST that fetches pending friend requests and delivers a FriendRequestResult through
 * AbsRequest.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.tangqu.network.result.FriendRequestResult;
import com.lannelix.tangqu.network.form.BaseUserForm;

/**
 * Lists the friend requests sent to the logged-in user.
 */
public class FriendRequestApi extends AbsRequest<FriendRequestApi.FriendRequestApiForm, FriendRequestResult> {

    /**
     * The form needs no arguments because it adds nothing beyond BaseUserForm.
     */
    public FriendRequestApi(Response.Listener<FriendRequestResult> listener, Response.ErrorListener errorListener, FCActivity activity) {
        super(Request.Method.POST, FCUrl.friendRequestUrl(), new FriendRequestApiForm(), listener, errorListener, activity, FriendRequestResult.class);
    }

    /**
     * Carries only the user_id that BaseUserForm adds.
     */
    public static class FriendRequestApiForm extends BaseUserForm {
    }
}
