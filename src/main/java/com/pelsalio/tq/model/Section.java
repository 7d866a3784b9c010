/*
 * A department or sub-department as Gson reads it, possibly holding a nested list of its own kind.
 * Identity is the pair (id, pid): the hospital, name and sub-sections are ignored by equals and
 * hashCode.
 */
package com.pelsalio.tq.model;

import com.google.gson.annotations.SerializedName;
import com.pelsalio.tangqu.model.ChooseListItem;
import com.pelsalio.tq.base.Base;

import java.util.List;

/**
 * 科室 of a hospital: a section (pid 0) with its sub-sections, or a sub-section of the section pid. Two are
 * equal when id and pid are equal.
 */
public class Section extends Base implements ChooseListItem {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("pid")
    private int pid;

    @SerializedName("hospital_id")
    private int hospitalId;

    @SerializedName("sub_sections")
    private List<Section> subSections;

    /**
     * The arguments run hospitalId, pid, id, the reverse of the field order above. name and
     * subSections stay null when an object is built this way.
     */
    public Section(int hospitalId, int pid, int id) {
        this.hospitalId = hospitalId;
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

    public int getHospitalId() {
        return hospitalId;
    }

    public List<Section> getSubSections() {
        return subSections;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Section)) {
            return false;
        }
        Section other = (Section) o;
        // Section(1, 0, 7) equals Section(9, 0, 7), since the hospital id is not compared.
        return id == other.id && pid == other.pid;
    }

    @Override
    public int hashCode() {
        // For id 7 and pid 2 this gives 31*7+2 = 219. Pairs such as (0, 31) and (1, 0) share hash
        // 31, and equals tells them apart.
        return 31 * id + pid;
    }
}
