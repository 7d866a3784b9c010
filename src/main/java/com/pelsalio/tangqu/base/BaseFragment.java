/*
 * Each helper checks mActivity before forwarding. Calls made before onAttach, or under a host that
 * is not a BaseActivity, return null or do nothing instead of failing.
 */
package com.pelsalio.tangqu.base;

import android.app.Activity;
import android.os.Bundle;

import com.pelsalio.app.ui.CWFragment;
import com.pelsalio.tangqu.ui.dialog.LoadingDialog;

/**
 * Base of the app's pages hosted by a BaseActivity: mActivity is the host, and the loading dialog
 * and screen changes go through it. With another host they do nothing.
 */
public abstract class BaseFragment extends CWFragment {

    protected BaseActivity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Another host leaves mActivity null, which makes every helper below return null or do
        // nothing.
        if (activity instanceof BaseActivity) {
            mActivity = (BaseActivity) activity;
        }
    }

    /**
     * Callers must handle a null dialog, which comes back when there is no BaseActivity host or
     * when the host is finishing.
     */
    protected LoadingDialog showLoadDialog() {
        return mActivity != null ? mActivity.showLoadDialog() : null;
    }

    protected LoadingDialog showLoadDialog(int resId) {
        return mActivity != null ? mActivity.showLoadDialog(resId) : null;
    }

    protected LoadingDialog showLoadDialog(String msg) {
        return mActivity != null ? mActivity.showLoadDialog(msg) : null;
    }

    protected void hideLoadDialog() {
        if (mActivity != null) {
            mActivity.hideLoadDialog();
        }
    }

    protected void onPressBack() {
        if (mActivity != null) {
            mActivity.onPressBack();
        }
    }

    protected void showActivity(Class<?> cls) {
        if (mActivity != null) {
            // The host serves as both the context and the starter of the new screen; the other two
            // screen helpers pass it the same way.
            mActivity.showActivity(mActivity, cls);
        }
    }

    protected void showActivity(Class<?> cls, Bundle bundle) {
        if (mActivity != null) {
            mActivity.showActivity(mActivity, cls, bundle);
        }
    }

    protected void skipActivity(Class<?> cls) {
        if (mActivity != null) {
            mActivity.skipActivity(mActivity, cls);
        }
    }
}
