/*
 * Gives the app one shared factory for logic helpers, constant holders and the image loader, each
 * supplied by a subclass. On first access getInstance asks the application object to initialize
 * the factory, and what it returns is non-null only if that call assigns the protected static
 * instance.
 */
package com.lannelix.android.common.singleton;

import com.lannelix.android.common.FCApplication;
import com.lannelix.android.common.constant.FCMiscConst;
import com.lannelix.android.common.constant.FCStatisticConst;
import com.lannelix.android.common.constant.FCUIConst;
import com.lannelix.android.common.constant.FCUrlConst;
import com.lannelix.android.common.logic.FCCommonLogic;
import com.lannelix.android.common.logic.FCUserLogic;
import com.lannelix.tangqu.datasource.MyImageLoader;

public abstract class FCSingletonFactory {

    protected static FCSingletonFactory instance;

    public static FCSingletonFactory getInstance() {
        if (null == instance) {
            FCApplication.getInstance().initSingletonFactory();
        }
        return instance;
    }

    public abstract FCCommonLogic getCommonLogic();

    public abstract FCUserLogic getUserLogic();

    public abstract FCUrlConst getUrlConst();

    public abstract FCUIConst getUIConst();

    public abstract FCMiscConst getMiscConst();

    public abstract FCStatisticConst getStatisticConst();

    public abstract MyImageLoader getImageLoader();

}
