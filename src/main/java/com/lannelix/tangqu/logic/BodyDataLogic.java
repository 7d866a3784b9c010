/*
 * Saves blood sugar, blood pressure and weight readings for the login user. Each add method sets
 * the record's user id to the current login id, overwriting any value already set, and then hands
 * the record to its matching table in the database store.
 */
package com.lannelix.tangqu.logic;

import com.lannelix.tangqu.table.modle.RecordBloodPressure;
import com.lannelix.tangqu.table.modle.RecordBloodSugar;
import com.lannelix.tangqu.table.modle.RecordWeight;

public class BodyDataLogic extends BaseLogic {

    private static BodyDataLogic instance;

    /**
     * The constructor is private, so getInstance() is the only way to obtain an instance.
     */
    private BodyDataLogic() {
    }

    public static BodyDataLogic getInstance() {
        if (instance == null) {
            instance = new BodyDataLogic();
        }
        return instance;
    }

    public void addBloodSugarRecord(RecordBloodSugar recordBloodSugar) {
        recordBloodSugar.setUserId(getCurrentLoginUserId());
        getDbStore().getRecordBloodSugarTable().addRecordBloodSugar(recordBloodSugar);
    }

    public void addBloodPressureRecord(RecordBloodPressure recordBloodPressure) {
        recordBloodPressure.setUserId(getCurrentLoginUserId());
        getDbStore().getRecordBloodPressureTable().addRecordBloodPressure(recordBloodPressure);
    }

    public void addWeightRecord(RecordWeight recordWeight) {
        recordWeight.setUserId(getCurrentLoginUserId());
        getDbStore().getRecordWeightTable().addRecordWeight(recordWeight);
    }

}
