/*
 * Static shortcuts that fetch each constant holder (misc, statistic, UI, URL) from the
 * FCSingletonFactory singleton. Every call goes through factory(), so the result is whatever the
 * factory supplies at that moment.
 */
package com.lannelix.android.common.constant;

import com.lannelix.android.common.singleton.FCSingletonFactory;

public class FCConstHelper
{
    public static FCSingletonFactory factory()
    {
        return FCSingletonFactory.getInstance();
    }
    
    public static FCMiscConst getMiscConst()
    {
        return factory().getMiscConst();
    }

    public static FCStatisticConst getStatisticConst()
    {
        return factory().getStatisticConst();
    }

    public static FCUIConst getUIConst()
    {
        return factory().getUIConst();
    }

    public static FCUrlConst getUrlConst()
    {
        return factory().getUrlConst();
    }
}
