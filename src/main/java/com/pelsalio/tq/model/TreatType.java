/*
 * A treatment type record that Gson fills by key, used as a chooser entry through getName.
 * Equality and hash rest on the id alone.
 */
package com.pelsalio.tq.model;

import com.google.gson.annotations.SerializedName;
import com.pelsalio.tangqu.model.ChooseListItem;
import com.pelsalio.tq.base.Base;

/**
 * 诊疗类型 of a case. Two are equal when their ids are equal.
 */
public class TreatType extends Base implements ChooseListItem {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    /**
     * Builds an instance without Gson, storing both values as given.
     */
    public TreatType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TreatType)) {
            return false;
        }
        // The name is ignored, so TreatType(3, "x") equals TreatType(3, null).
        return id == ((TreatType) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
