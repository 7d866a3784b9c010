package com.pelsalio.tq.model;

import com.google.gson.annotations.SerializedName;
import com.pelsalio.tq.base.Base;

/**
 * Base of the models that carry a server id. Two entities of the same class are equal when their ids are
 * equal.
 */
public class Entity extends Base {

    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return id != null && id.equals(((Entity) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
