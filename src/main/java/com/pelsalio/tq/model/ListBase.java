package com.pelsalio.tq.model;

import com.google.gson.annotations.SerializedName;
import com.pelsalio.tq.base.Base;
import java.util.List;

/**
 * One page of a list answer: the items, and count, the number of all items (shown as the number of search
 * hits).
 */
public class ListBase<T> extends Base {

    @SerializedName("count")
    private int count;

    @SerializedName("list")
    private List<T> list;

    public int getCount() {
        return count;
    }

    public List<T> getList() {
        return list;
    }
}
