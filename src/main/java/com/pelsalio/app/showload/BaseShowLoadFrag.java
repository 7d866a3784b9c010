/*
 * Base fragment whose subclasses build their view inside a hook rather than returning it. The
 * final onCreateView stores the inflater and container and runs the onCreateView(Bundle) hook,
 * where a subclass calls setContentView. It then injects annotated fields into that view and
 * returns it, and onDestroyView drops these references so the next creation starts empty. It also
 * keeps an EventBus subscription and reports page start and end to analytics under the class name.
 * Loading-dialog and navigation calls go to the host activity when that host is a BaseActivity.
 */
package com.pelsalio.app.showload;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelsalio.app.ui.CWFragment;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseActivity;
import com.pelsalio.tangqu.ui.dialog.I_loadDialog;
import com.pelsalio.tangqu.ui.dialog.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

public class BaseShowLoadFrag extends Fragment {

    private View contentView;

    private ViewGroup container;

    protected LayoutInflater inflater;

    protected BaseActivity mActivity;

    private Context context;

    /**
     * Page name reported to analytics in onResume and onPause; it is the simple class name, so two
     * fragments of the same class share one name.
     */
    protected String getRequestTag() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void onAttach(Activity activity) {
        // mActivity stays null when the host is not a BaseActivity; every helper below checks for
        // that and then does nothing or returns null.
        if (getActivity() instanceof BaseActivity) {
            mActivity = (BaseActivity) getActivity();
        }
        super.onAttach(activity);
    }

    public BaseActivity getBaseActivity() {
        return mActivity !=null ? mActivity :null;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the application context so getApplicationContext still answers after the fragment
        // detaches from its activity.
        this.context = this.getActivity().getApplicationContext();
        // The registration lasts until onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

   @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceStatel) {
        // The inflater and container are set only from here until onDestroyView, so
        // setContentView(int) must be called from the hook below, otherwise inflater is null.
        this.inflater = inflater;
        this.container = container;
        onCreateView(savedInstanceStatel);
        View view;
        // With no content view set, this falls back to the platform Fragment default, which
        // returns null and leaves the fragment without a view.
        if (contentView == null) {
            view = super.onCreateView(inflater,container,savedInstanceStatel);
        } else {
            ViewUtils.inject(this,contentView);
            view= contentView;
        }
        return view;
    }

    public  void onResume(){
        super.onResume();
        MobclickAgent.onPageStart(getRequestTag());
    }

    public  void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd(getRequestTag());
    }

    protected void onCreateView(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing contentView makes the next onCreateView build a fresh view instead of returning
        // one still attached to the old container.
        contentView=null;
        container=null;
        inflater=null;
    }

    /**
     * EventBus 配置
     * @param event
     */
    public void onEvent(Object event) {
    }

    /**
     * 获取Application 的 context
     *
     * @return
     */
    public Context getApplicationContext() {
        return context;
    }

    /**
     * 设置 Content View
     */
    public void setContentView(int layoutResID) {
        // Inflated against the container for its layout params but not attached, and the layout's
        // root must be a ViewGroup because of the cast. The result passes through
        // setContentView(View), so a subclass override of that method also sees it.
        setContentView((ViewGroup) inflater.inflate(layoutResID, container, false));
    }

    public void setContentView(View view) {
        contentView = view;
    }

    /**
     * 获取View
     */
    public View getContentView() {
        return this.contentView;
    }

    public View findViewById(int id) {
        // Returns null before setContentView has run or after onDestroyView.
        return this.contentView != null ? this.contentView.findViewById(id) : null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // 通过反射清空 mChildFragmentManager
        try {
            // Sets the support Fragment's private child manager field to null so that a later
            // getChildFragmentManager builds a new manager instead of reusing the one tied to the
            // old host. If the field is not found, NoSuchFieldException is rethrown unchecked, so
            // detach fails loudly.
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
        // The tag is the target's class name, so findFragmentByTag with that name finds it; commit
        // is asynchronous and is applied after the current call returns.
        transaction.replace(resView, targetFragment, targetFragment.getClass().getName());
        transaction.commit();
    }

    /**
     * 退出Activity
     */
    protected void onPressBack() {
        if (mActivity != null) {
            mActivity.onBackPressed();
        }
    }

    /**
     * 隐藏加载框
     */
    protected void hideLoadDialog(){
        // Only a host that also implements I_loadDialog shows or hides the dialog; for other hosts
        // nothing happens and the show methods return null.
        if (mActivity != null && mActivity instanceof I_loadDialog) {
            mActivity.hideLoadDialog();
        }
    }

    /**
     * 显示加载框
     */
    protected LoadingDialog showLoadDialog() {
        return showLoadDialog(R.string.loading);
    }

    /**
     * 显示加载框
     */
    protected LoadingDialog showLoadDialog(int resid) {
        return mActivity != null && mActivity instanceof I_loadDialog ? mActivity.showLoadDialog(resid) : null;
    }

    /**
     * 显示加载框
     */
    protected LoadingDialog showLoadDialog(String resid) {
        return mActivity != null && mActivity instanceof I_loadDialog ? mActivity.showLoadDialog(resid) : null;
    }

    /**
     * 跳转Activity
     */
    protected void skipActivity(Class<?> cls) {
        if (mActivity != null) {
            mActivity.skipActivity(mActivity,cls);
        }
    }

    /**
     * 跳转Activity
     */
    protected void skipActivity(Class<?> cls, Bundle bundle) {
        if (mActivity != null) {
            mActivity.skipActivity(mActivity,cls,bundle);
        }
    }

    /**
     * 显示Activity
     */
    protected void showActivity(Class<?> cls) {
        if (mActivity != null) {
            mActivity.showActivity(mActivity,cls);
        }
    }

    /**
     * 显示Activity
     */
    protected void showActivity(Class<?> cls, Bundle bundle) {
        if (mActivity != null) {
            mActivity.showActivity(mActivity,cls,bundle);
        }
    }

}
