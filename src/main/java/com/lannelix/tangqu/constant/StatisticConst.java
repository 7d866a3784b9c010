/*
 * Lazily creates a single instance of the statistic-constant type. getInstance builds it on the
 * first call and returns it afterwards, while USER_INFO, being static, needs no instance.
 */
package com.lannelix.tangqu.constant;

import com.lannelix.android.common.constant.FCStatisticConst;

public class StatisticConst implements FCStatisticConst {

    private static StatisticConst instance;

    private StatisticConst() {
    }

    public static StatisticConst getInstance() {
        if (instance == null) {
            instance = new StatisticConst();
        }
        return instance;
    }

    public static final String USER_INFO = "user_info";
}
