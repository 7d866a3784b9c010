/*
 * A hospital record that Gson fills from JSON, each field bound to its key by @SerializedName. It
 * serves as a chooser entry through getName. Identity is the id alone, so equals and hashCode
 * agree, and name, province and city play no part in set or map lookups.
 */
package com.pelsalio.tq.model;

import com.google.gson.annotations.SerializedName;
import com.pelsalio.tangqu.model.ChooseListItem;
import com.pelsalio.tq.base.Base;

/**
 * 医院, with the province and city it is in. Two are equal when their ids are equal.
 */
public class Hospital extends Base implements ChooseListItem {

    /**
     * The only field that equals and hashCode read.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("province_id")
    private int provinceId;

    @SerializedName("city_id")
    private int cityId;

    /**
     * Sets every field directly, outside Gson parsing, storing the arguments as given.
     */
    public Hospital(int id, String name, int provinceId, int cityId) {
        this.id = id;
        this.name = name;
        this.provinceId = provinceId;
        this.cityId = cityId;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public int getCityId() {
        return cityId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Hospital)) {
            return false;
        }
        // Other fields are ignored: Hospital(5, "A", 1, 1) equals Hospital(5, null, 0, 0).
        return id == ((Hospital) o).id;
    }

    @Override
    public int hashCode() {
        // The id itself is the hash, which matches equals comparing only ids.
        return id;
    }
}
