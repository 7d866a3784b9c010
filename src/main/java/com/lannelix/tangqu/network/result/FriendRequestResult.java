/*
 * Splits a friend-request reply into two arrays. Entries under yes_friend go to
 * friendRequestAlreadyPass, and entries under not_friend go to friendRequest. Each entry is a
 * FriendRequestInfo, which is a FriendInfo plus an int status.
 */
package com.lannelix.tangqu.network.result;

import com.lannelix.android.common.data.BaseData;
import com.lannelix.tangqu.data.FriendInfo;
import com.google.gson.annotations.SerializedName;

public class FriendRequestResult extends BaseData {

    /**
     * Either array is left null, not empty, when its key is missing, so check it before iterating.
     */
    @SerializedName("yes_friend")
    private FriendRequestInfo[] friendRequestAlreadyPass;
    @SerializedName("not_friend")
    private FriendRequestInfo[] friendRequest;

    public FriendRequestInfo[] getFriendRequest() {
        return friendRequest;
    }

    public void setFriendRequest(FriendRequestInfo[] requestinfo) {
        this.friendRequest = requestinfo;
    }

    public FriendRequestInfo[] getFriendRequestAlreadyPass() {
        return friendRequestAlreadyPass;
    }

    public void setFriendRequestAlreadyPass(FriendRequestInfo[] alreadyPass) {
        this.friendRequestAlreadyPass = alreadyPass;
    }

    /**
     * Keeps every FriendInfo field and adds only status, read from the status key; if the key is
     * absent, status stays 0.
     */
    public static class FriendRequestInfo extends FriendInfo {

        @SerializedName("status")
        private int status;

        /**
         * @return the status
         */
        public int getStatus() {
            return status;
        }

        /**
         * @param status the status to set
         */
        public void setStatus(int status) {
            this.status = status;
        }

    }

}
