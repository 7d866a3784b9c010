/*
 * Serves as the base fragment: it forwards lifecycle callbacks to an FCFragmentDelegate and wraps
 * subclass content in a container that the empty, tip and progress helpers work on. Theme changes
 * arrive as UPDATE_THEME broadcasts routed to onBroadcast. If the fragment is paused when one
 * arrives, a pending flag defers it until onResume. Saved state is handed to the hosting
 * FCActivity, so the host must be an FCActivity for the casts here to succeed.
 */
package com.lannelix.android.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lannelix.android.common.FCApplication;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.broadcast.BroadcastConfig;
import com.lannelix.android.common.constant.FCBroadcastConst;
import com.lannelix.android.common.delegate.context.FCFragmentDelegate;
import com.lannelix.android.common.delegate.context.IDelegatable;
import com.lannelix.android.common.theme.IThemeable;
import com.lannelix.android.common.theme.ThemePlugin;
import com.lannelix.android.common.theme.ThemeUtils;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.UIUtils;

public class FCFragment extends Fragment implements IDelegatable, BroadcastConfig.BroadcastCallback, IThemeable{
    /**
     * Created in onCreate, before any other lifecycle callback here forwards to it.
     */
    protected FCFragmentDelegate mContextDelegate;
    
    /**
     * 内容控件父容器
     */
    protected ViewGroup container;
    
    /*是否需要在回到前台时应用主题*/
    private boolean needApplyTheme = false;
    
    /*是否已经进入后台*/
    private boolean paused = false;
    
    @Override
    public void applyTheme() {
    }
    
    /**
     * Called from onResume to apply a theme change that came in while paused. Clearing the flag
     * afterwards keeps a later resume from applying the same change again.
     */
    private void applyThemeIfNeeded() {
        if (needApplyTheme) {
            tryToApplyTheme(false);
            needApplyTheme = false;
        }
    }
    
    /**
     * With cleanOld true, it also restyles the first child of the container, which is the view
     * returned by innerCreateView. The callers in this class pass false, so they only run
     * applyTheme.
     */
    private void tryToApplyTheme(boolean cleanOld) {
        if (isThemeEnable()) {
            if (paused) {
                //回到前台时再应用主题
                needApplyTheme = true;
            } else {
                applyTheme();
                if (cleanOld && container.getChildAt(0) != null) {
                    ThemeUtils.applyThemeRecursively(container.getChildAt(0));
                }
            }
        }
    }
    
    @Override
    public boolean isThemeEnable() {
        return ThemeUtils.isThemeEnable(getActivity());
    }

    protected void afterViewsInflate() {
    }

    protected void dismissEmptyView() {
        UIUtils.dismissEmptyView(container);
    }

    protected void dismissProgressView() {
        UIUtils.dismissProgressView(container);
    }

    protected FCApplication getApp() {
        return FCApplication.getInstance();
    }

    public FCActivity getFCActivity() {
        return (FCActivity) getActivity();
    }

    /**
     * Subclasses return their content view here. onCreateView adds it to the wrapper container,
     * injects into it and then calls afterViewsInflate.
     */
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
    
    protected boolean isProgressShowing() {
        return UIUtils.isProgressViewShowing(container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Saved state exists only when the fragment is recreated. The host activity then restores
        // what it stored through onSaveFragmentState.
        if (savedInstanceState != null) {
            getFCActivity().onRestoreFragmentState(this, savedInstanceState);
        }
    }

    @Override
    public void onBroadcast(Intent intent) {
        // UPDATE_THEME is the only action registered in onCreateBroadcastConfig and the only one
        // handled here.
        if (intent.getAction().equals(FCBroadcastConst.UPDATE_THEME)) {
            tryToApplyTheme(false);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContextDelegate = new FCFragmentDelegate(this);
        mContextDelegate.onCreate(savedInstanceState);
    }
    
    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // Maps the UPDATE_THEME action to this fragment as its callback, so theme changes reach
        // onBroadcast.
        return new BroadcastConfig()
            .addConfig(FCBroadcastConst.UPDATE_THEME, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The helpers such as showEmptyView and showProgressView are given this RelativeLayout
        // rather than the subclass view. That lets them place overlay views beside the content,
        // which fills the container with MATCH_PARENT.
        this.container = new RelativeLayout(getFCActivity());
        this.container.setBackgroundResource(android.R.color.transparent);
        //inflate view
        View view = innerCreateView(inflater, this.container, savedInstanceState);
        this.container.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        
        // Injection runs after the view is attached and before afterViewsInflate, so subclasses
        // can use injected fields there. The theme is applied last, once all views exist.
        Injector.inject(this, view);
        afterViewsInflate();
        //apply theme
        tryToApplyTheme(false);
        return this.container;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        mContextDelegate.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mContextDelegate.onPause();
        // Set after forwarding to the delegate. From here until onResume, theme broadcasts only
        // set needApplyTheme.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        mContextDelegate.onResume();
        // Must be cleared before applyThemeIfNeeded runs. Otherwise tryToApplyTheme would see
        // paused and defer the theme again.
        paused = false;
        //see if we need to apply theme if theme has changed during pause
        applyThemeIfNeeded();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FCLog.d(this, "onSaveInstanceState：" + outState);
        // Passes the outgoing state to the host activity, which pairs with onRestoreFragmentState
        // in onActivityCreated.
        getFCActivity().onSaveFragmentState(this, outState);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        mContextDelegate.onStart();
    }
    
    @Override
    public void onStop() {
        super.onStop();
        mContextDelegate.onStop();
    }

    protected void showEmptyView(CharSequence emptyText) {
        UIUtils.showEmptyView(container, emptyText);
    }

    protected void showEmptyView(CharSequence tips, CharSequence content, int imgEmpty) {
        UIUtils.showTipView(container, tips, content, imgEmpty);
    }

    protected void showProgressView() {
        UIUtils.showProgressView(container, false);
    }

    @Override
    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }
}
