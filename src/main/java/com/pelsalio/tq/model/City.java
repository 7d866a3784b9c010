/*
 * Province or city model, filled by Gson or built from pid and id alone (name then null) to serve
 * as a key, since equality and hashing use only those two numbers.
 */
package com.pelsalio.tq.model;

import com.google.gson.annotations.SerializedName;
import com.pelsalio.tangqu.model.ChooseListItem;
import com.pelsalio.tq.base.Base;

/**
 * A province (pid 0) or a city of the province pid. Two are equal when id and pid are equal.
 */
public class City extends Base implements ChooseListItem {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("pid")
    private int pid;

    public City(int pid, int id) {
        this.pid = pid;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public int getPid() {
        return pid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof lets a subclass instance equal a City with the same id and pid.
        if (!(o instanceof City)) {
            return false;
        }
        City other = (City) o;
        return id == other.id && pid == other.pid;
    }

    @Override
    public int hashCode() {
        // Agrees with equals; for example, id 5 and pid 2 hash to 31 * 5 + 2 = 157.
        return 31 * id + pid;
    }
}
