/*
 * Builds the friend-list POST, with flush_time added to the user form. AbsRequest parses the
 * answer into a FriendInfo array for the listener.
 */
package com.lannelix.tangqu.network.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.tangqu.data.FriendInfo;
import com.lannelix.tangqu.network.form.BaseUserForm;

import org.json.JSONException;

/**
 * Lists the logged-in user's friends; flush_time is the time of the last list the caller holds.
 */
public class FriendListApi extends AbsRequest<FriendListApi.FriendListApiForm, FriendInfo[]> {

    /**
     * FriendInfo[].class tells AbsRequest to parse the answer as an array rather than a single
     * object.
     */
    public FriendListApi(long flushTime, Response.Listener<FriendInfo[]> listener, Response.ErrorListener errorListener, FCActivity activity) {
        super(Request.Method.POST, FCUrl.friendListUrl(), new FriendListApiForm(flushTime), listener, errorListener, activity, FriendInfo[].class);
    }

    /**
     * Starts with user_id. A JSONException is only printed.
     */
    public static class FriendListApiForm extends BaseUserForm {
        /**
         * Key for the time of the caller's last list.
         */
        public final static String FLUSH_TIME = "flush_time";
        public FriendListApiForm(long flushTime) {
            super();
            try {
                // Sent as a long.
                addParam(FLUSH_TIME, flushTime);
            } catch (JSONException e) {
                // The request is still built, without flush_time.
                e.printStackTrace();
            }
        }
    }
}
