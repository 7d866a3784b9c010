/*
 * Category model that Gson fills from the keys id and name, read through getters only.
 */
package com.pelsalio.tq.model;

import com.google.gson.annotations.SerializedName;
import com.pelsalio.tq.base.Base;

/**
 * A community category (or question tag).
 */
public class Category extends Base {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
