package com.lannelix.tangqu.delegate.context;

import com.lannelix.android.common.delegate.context.FCActivityDelegate;
import com.lannelix.tangqu.activity.BaseActivity;

/**
 * The delegate every BaseActivity creates; it adds nothing to FCActivityDelegate.
 */
public class BaseActivityDelegate<T extends BaseActivity> extends FCActivityDelegate<T> {

    public BaseActivityDelegate(T activity) {
        super(activity);
    }
}
