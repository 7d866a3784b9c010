package com.pelsalio.tangqu.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelsalio.app.ui.CWActivity;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.ui.dialog.I_loadDialog;
import com.pelsalio.tangqu.ui.dialog.LoadingDialog;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's screens. Before CWActivity's steps run (layout, injection, getBundle,
 * processPreData, initWidget, initData) the screen is registered with EventBus and initBroadcast
 * gets the LocalBroadcastManager. onDestroy undoes both (unRegisterBoradcast only when mReceiver
 * was set) and cancels the Volley requests tagged with getRequestTag().
 */
public abstract class BaseActivity extends CWActivity implements I_loadDialog {

    protected BaseActivity mActivity;
    /** Set by a subclass's initBroadcast when it registers a receiver. */
    protected BroadcastReceiver mReceiver;
    /** Path of a picture the screen picked (group avatar). */
    protected String filePath;

    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        EventBus.getDefault().register(this);
        initBroadcast(LocalBroadcastManager.getInstance(this));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        hideLoadDialog();
        EventBus.getDefault().unregister(this);
        if (mReceiver != null) {
            unRegisterBoradcast(LocalBroadcastManager.getInstance(this));
        }
        AppContext.getInstance().cancelPendingRequests(getRequestTag());
        super.onDestroy();
    }

    /**
     * EventBus needs a public onEvent method; subclasses add typed ones.
     */
    public void onEvent(Object event) {
    }

    protected void initBroadcast(LocalBroadcastManager manager) {
    }

    protected void unRegisterBoradcast(LocalBroadcastManager manager) {
    }

    /** Tag of this screen's Volley requests. */
    protected String getRequestTag() {
        return getClass().getSimpleName();
    }

    protected BaseActivity getActivity() {
        return this;
    }

    /**
     * Replaces the content of the container with fragment, tagged with its class name.
     */
    public void changeFragment(int resView, Fragment targetFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(resView, targetFragment, targetFragment.getClass().getName());
        transaction.commit();
    }

    /**
     * Hides the soft keyboard, then goes back.
     */
    protected void onPressBack() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        onBackPressed();
    }

    @Override
    public LoadingDialog showLoadDialog() {
        return showLoadDialog(R.string.loading);
    }

    @Override
    public LoadingDialog showLoadDialog(int resId) {
        return showLoadDialog(getString(resId));
    }

    /**
     * One dialog at a time, reused while shown; null once the screen is finishing.
     */
    @Override
    public LoadingDialog showLoadDialog(String msgStr) {
        if (isFinishing()) {
            return null;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this, R.style.dialog_loading);
        }
        mLoadingDialog.setMessage(msgStr);
        mLoadingDialog.show();
        return mLoadingDialog;
    }

    @Override
    public void hideLoadDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }
}
