package com.lannelix.tangqu.network.result;

import com.google.gson.annotations.SerializedName;
import com.lannelix.android.common.data.BaseData;

/**
 * Answer to a feedback: result 1 means it was stored.
 */
public class FeedbackResult extends BaseData {

    @SerializedName("result")
    private int result;

    public int getResult() {
        return result;
    }
}
