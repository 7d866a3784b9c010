package com.lannelix.tangqu.table.modle;

import com.lannelix.android.common.data.BaseData;

/**
 * Query for one page of video comments.
 */
public class VideoPagedComment extends BaseData {

    private int page;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
