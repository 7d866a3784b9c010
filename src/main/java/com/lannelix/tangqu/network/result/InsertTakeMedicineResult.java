package com.lannelix.tangqu.network.result;

import com.lannelix.android.common.network.form.BaseForm;

public class InsertTakeMedicineResult extends BaseForm {
    /**
     * The JSON key that Gson reads here is the field name insert_id itself.
     */
    int insert_id;

    /**
     * @return the insert_id
     */
    public int getInsert_id() {
        return insert_id;
    }

    /**
     * @param insert_id
     *            the insert_id to set
     */
    public void setInsert_id(int insert_id) {
        this.insert_id = insert_id;
    }

}
