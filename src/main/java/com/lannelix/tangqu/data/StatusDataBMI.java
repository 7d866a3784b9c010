/*
 * A BMI status that grades its DetailBMI anew on each call and always reports STATUS_TYPE_BMI (4)
 * as its type.
 */
package com.lannelix.tangqu.data;

import com.lannelix.tangqu.constant.Constants;

public class StatusDataBMI extends StatusData {
    private DetailBMI detailBMI = new DetailBMI();
    private int bmiFlag;

    /**
     * The thresholds use strict less-than. A BMI of 18.4 gives LOW (0), 18.5 and 23.9 give NORMAL
     * (1), and 24 gives UP (2). A null detail passed to setDetailBMI makes this call throw.
     */
    public int getBmiFlag() {
        if (detailBMI.getBmi() < 18.5) {
            return Constants.FLAG_BMI_LOW; // 偏低
        } else if (detailBMI.getBmi() < 24) {
            return Constants.FLAG_BMI_NORMAL; // 正常
        } else {
            return Constants.FLAG_BMI_UP; // 偏高
        }
    }

    /**
     * The flag the screen graded from the same detail; getBmiFlag grades the detail itself.
     */
    public void setBmiFlag(int bmiFlag) {
        this.bmiFlag = bmiFlag;
    }

    public DetailBMI getDetailBMI() {
        return detailBMI;
    }

    public void setDetailBMI(DetailBMI detailBMI) {
        this.detailBMI = detailBMI;
    }

    @Override
    public int getStatusType() {
        return Constants.STATUS_TYPE_BMI;
    }
}
