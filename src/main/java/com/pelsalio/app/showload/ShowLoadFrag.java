/*
 * Defers a fragment's real view and data loading until it is first visible to the user. If the
 * view is created while the fragment is not visible, an empty FrameLayout is installed as a
 * placeholder. The first setUserVisibleHint(true) then runs onCreateViewLoad, whose setContentView
 * call inflates into that placeholder. isInit records that loading happened, and isStart keeps the
 * start and stop hooks paired across visibility changes and onStart/onStop.
 */
package com.pelsalio.app.showload;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lidroid.xutils.ViewUtils;

/**
 * Fragment 懒加载
 */
public class  ShowLoadFrag extends BaseShowLoadFrag implements View.OnClickListener {

    public  static final int  STATE_NONE= 0;
    public  static final int  STATE_REFRESH= 1;
    public  static final int  STATE_LOADMORE= 2;
    public  static final int  STATE_PRESSNONE= 3;

    /**
     * BaseShowLoadFrag 状态
     */
    public  static int mState =STATE_NONE;
    /**
     * Set once onCreateViewLoad has run for the current view and cleared in onDestroyView, so a
     * recreated view goes through the lazy path again.
     */
    protected boolean isInit = false;
    private boolean isStart = false;

    private FrameLayout layout;
    /**
     * Kept from view creation so a deferred onCreateViewLoad still receives that bundle.
     */
    private Bundle savedInstanceState ;


    @Override
    @Deprecated
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        // Visible at creation: load at once, and the subclass's setContentView takes the plain
        // path because no content view exists yet.
        if (getUserVisibleHint()&& !isInit) {
            isInit = true;
            this.savedInstanceState = savedInstanceState;
            /**初始化的时候去加载数据**/
            onCreateViewLoad(savedInstanceState);
        } else {
            this.savedInstanceState = savedInstanceState;
            layout = new FrameLayout(getApplicationContext());
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Goes to the base setter directly, so the placeholder is stored without injection,
            // initWidget or initData.
            super.setContentView(layout);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getContentView() is null when the hint arrives before the view exists, so such calls
        // change nothing; onResumeLoad is called here because onResume already ran while isInit
        // was false.
        if (isVisibleToUser&& !isInit && getContentView() != null) {
            isInit = true;
            onCreateViewLoad(savedInstanceState);
            onResumeLoad();
        }
        if (isInit && getContentView() != null) {
            if (isVisibleToUser) {
                isStart=true;
                onFragmentStartLoad();
            } else {
                isStart=false;
                onFragmentStopLoad();
            }
        }
    }

    protected void initWidget(View parentView){}
    protected void processPreData(){}
    protected void initData() {}
    protected void widgetClick(View v){}
    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    /**
     * 初始化的时候去加载数据
     */
    protected void onCreateViewLoad(Bundle savedInstanceState) {}

    /**
     * 当Fragment 在 Activity中 启动的时候会在这个方法中加载
     */
    protected void onFragmentStartLoad() {}

    /**
     * 当Fragment停止运行的时候调用
     */
    protected void onFragmentStopLoad() {}

    /**
     * 已初始化时在 onResume 中调用
     */
    protected void onResumeLoad() {}

    protected void onPauseLoad() {}

    protected void onDestroyViewLoad() {}

    @Override
    public void setContentView(int layoutResID) {
        // A parent means the placeholder is already attached to the container, so the layout is
        // inflated into it and wired up here. Otherwise the base inflates it and hands it to
        // setContentView(View) below, which does the wiring.
        if (getContentView() != null && getContentView().getParent() != null) {
            layout.removeAllViews();
            View view = inflater.inflate(layoutResID, layout, false);
            layout.addView(view);
            ViewUtils.inject(this, view);
            initWidget(view);
            initData();
        } else {
            super.setContentView(layoutResID);
        }
    }

    @Override
    public void setContentView(View view) {
        // Replacing an attached placeholder's child here skips injection, initWidget and initData.
        if (getContentView() != null && getContentView().getParent() != null) {
            layout.removeAllViews();
            layout.addView(view);
        } else {
            ViewUtils.inject(this, view);
            initWidget(view);
            initData();
            super.setContentView(view);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        processPreData();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // isStart prevents a second onFragmentStartLoad when setUserVisibleHint has already
        // started the fragment, and only a visible fragment starts.
        if (isInit&& !isStart && getUserVisibleHint()) {
            isStart=true;
            onFragmentStartLoad();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (isInit&&isStart&&getUserVisibleHint()) {
            isStart=false;
            onFragmentStopLoad();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (isInit) {
            onResumeLoad();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (isInit) {
            onPauseLoad();
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (isInit) {
            onDestroyViewLoad();
        }
        isInit = false;
    }
}
