package com.lannelix.tangqu.table.modle;

import com.lannelix.android.common.data.BaseData;

/**
 * Query for the video comments: the asking user and the time of the last fetch.
 */
public class VideoComment extends BaseData {

    private int userId;

    private long flushTime;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getFlushTime() {
        return flushTime;
    }

    public void setFlushTime(long flushTime) {
        this.flushTime = flushTime;
    }
}
