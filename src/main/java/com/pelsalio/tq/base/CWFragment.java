package com.pelsalio.tq.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelsalio.tangqu.ui.dialog.LoadingDialog;
import com.lannelix.tangqu.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;

/**
 * Base page of the com.pelsalio.tq screens, hosted by a BaseActivity (SimpleAty and the other
 * CWActivity screens). The view comes from inflaterView; annotated fields are injected into it,
 * then initWidget and initData run. Clicks on views given this fragment as listener go to
 * widgetClick. The loading dialog is the host's.
 */
public abstract class CWFragment extends Fragment implements View.OnClickListener {

    protected BaseActivity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (BaseActivity) activity;
    }

    protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void initWidget(View parentView) {
    }

    protected void initData() {
    }

    protected void widgetClick(View v) {
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflaterView(inflater, container, savedInstanceState);
        ViewUtils.inject(this, view);
        initWidget(view);
        initData();
        return view;
    }

    /**
     * Shows targetFragment in the container resView of this page, tagged with its class name.
     */
    public void changeFragment(int resView, CWFragment targetFragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(resView, targetFragment, targetFragment.getClass().getName());
        transaction.commit();
    }

    public LoadingDialog showLoadDialog() {
        return mActivity == null ? null : mActivity.showLoadDialog();
    }

    public LoadingDialog showLoadDialog(int resid) {
        return mActivity == null ? null : mActivity.showLoadDialog(resid);
    }

    public LoadingDialog showLoadDialog(String text) {
        return mActivity == null ? null : mActivity.showLoadDialog(text);
    }

    public void hideWaitDialog() {
        if (mActivity != null) {
            mActivity.hideLoadDialog();
        }
    }
}
