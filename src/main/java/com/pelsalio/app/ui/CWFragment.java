/*
 * Base fragment that runs a fixed setup sequence. onCreate gets the host's LocalBroadcastManager,
 * lets the subclass register receivers, registers on the default EventBus and calls
 * processPreData. onCreateView inflates through the abstract inflaterView, injects annotated
 * fields, then calls initWidget, initParallaxList and initData. Teardown follows the same order:
 * onDestroyView cancels network requests tagged with the class name and unregisters broadcasts,
 * onDestroy leaves the EventBus, and onDetach clears the child fragment manager.
 */
package com.pelsalio.app.ui;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelsalio.app.utils.CWLog;
import com.pelsalio.tangqu.AppContext;
import com.lidroid.xutils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

public abstract class CWFragment extends Fragment implements View.OnClickListener {
    /**
     * 广播
     */
    protected BroadcastReceiver mReceiver;
    /**
     * Assigned in onCreate from the host activity, which must be a CWActivity or the cast in
     * getCWActivity throws.
     */
    protected LocalBroadcastManager mManager;

    public CWActivity getCWActivity() {
        return (CWActivity) getActivity();
    }

    protected void initBroadcast(LocalBroadcastManager mManager) {

    }

    /*
     *解除广播注册
     */
    protected void unRegisterBoradcast(LocalBroadcastManager mManager) {

    }

    protected void initWidget(View parentView) {
    }

    protected void processPreData() {
    }

    protected void initData() {
    }

    protected void widgetClick(View v) {
    }

    protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void initParallaxList(LayoutInflater inflater, ViewGroup parentView, Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    /**
     * The simple class name serves as the analytics page name and as the tag whose pending
     * requests AppContext cancels in onDestroyView, so a request is cancelled only if it carries
     * this tag.
     */
    protected String getRequestTag() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mManager = LocalBroadcastManager.getInstance(this.getCWActivity());
        initBroadcast(mManager);

        // Registered before processPreData and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        processPreData();
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflaterView(inflater, container, savedInstanceState);
        // Injection runs before initWidget so annotated fields are bound when the subclass first
        // uses them.
        ViewUtils.inject(this, view);
        initWidget(view);
        initParallaxList(inflater, container, savedInstanceState);
        initData();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        CWLog.e("frag :onResume " + "()" + " class name :" + getRequestTag());
        MobclickAgent.onPageStart(getRequestTag());
    }

    public void onPause() {
        super.onPause();
        CWLog.e("frag :onPause " + "()" + " class name :" + getRequestTag());
        MobclickAgent.onPageEnd(getRequestTag());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppContext.getInstance().cancelPendingRequests(getRequestTag());
        // unRegisterBoradcast runs only if the subclass stored its receiver in mReceiver; a
        // receiver registered without it stays registered.
        if (this.mReceiver != null) {
            unRegisterBoradcast(LocalBroadcastManager.getInstance(getCWActivity()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus Auto 默认回调
     * Note: 尽量以抽象方法实现
     *
     * @param event
     */
    public void onEvent(Object event) {
    }


    /**
     * 通过反射清空 mChildFragmentManager
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Nulls the private child manager field so a later getChildFragmentManager builds a
            // new one; if the field is missing, the exception is rethrown as a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 切换Fragment
     */
    public void changeFragment(int resView, CWFragment targetFragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Tagged with the target's class name; the commit is applied asynchronously.
        transaction.replace(resView, targetFragment, targetFragment.getClass().getName());
        transaction.commit();
    }
}
