package com.pelsalio.tq.model;

import com.google.gson.annotations.SerializedName;

/**
 * One page of replies. praise is 1 when the user has praised the reply they belong to.
 */
public class ReplyList extends ListBase<Reply> {

    @SerializedName("praise")
    private int praise;

    public int getPraise() {
        return praise;
    }
}
