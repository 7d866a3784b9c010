/*
 * Reads and adds medicine entries in the medicine list table. Reads are keyed by
 * getCurrentLoginUserId(), while adds use the user id from UserLogic's user info, which must be
 * non-null.
 */
package com.lannelix.tangqu.logic;

import com.lannelix.tangqu.network.result.GetMedicineResult;

import java.util.List;

public class GetMedicineLogic extends BaseLogic {

    private static GetMedicineLogic instance;

    public static GetMedicineLogic getInstance() {
        if (instance == null) {
            instance = new GetMedicineLogic();
        }
        return instance;
    }

    public List<GetMedicineResult> getMedicines() {
        return getDbStore().getMedicineListTable().getAllMedicine(getCurrentLoginUserId());
    }

    public void addMedicine(GetMedicineResult medicineInfo) {
        getDbStore().getMedicineListTable().addMedicine(UserLogic.getInstance().getUserInfo().getUserId(), medicineInfo);
    }

}
