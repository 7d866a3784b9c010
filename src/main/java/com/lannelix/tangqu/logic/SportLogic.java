/*
 * Saves a sport record for the login user. The user id is set on the nested detail object before
 * the insert, so getDetailSports() must return a non-null value.
 */
package com.lannelix.tangqu.logic;

import com.lannelix.tangqu.data.StatusDataSports;

public class SportLogic extends BaseLogic {
    private static SportLogic instance;

    /**
     * The constructor is private, so getInstance() is the only way to obtain an instance.
     */
    private SportLogic() {
    }

    public static SportLogic getInstance() {
        if (instance == null) {
            instance = new SportLogic();
        }
        return instance;
    }

    public void addSportRecord(StatusDataSports dataSports) {
        dataSports.getDetailSports().setUid(getCurrentLoginUserId());
        getDbStore().getRecordSportTable().addRecordSport(dataSports);
    }
}
