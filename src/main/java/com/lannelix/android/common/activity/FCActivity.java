/*
 * Base activity that sets its layout, binds @ViewId fields, and forwards each lifecycle callback
 * it overrides to a delegate that the subclass creates in onCreate. It keeps paused and stopped
 * flags, and uses the paused flag to hold a theme change that arrives by broadcast until the next
 * onResume. Back presses go first to the most recently registered callback, then to the delegate,
 * then to the framework. Because mContextDelegate is only assigned in onCreate, the
 * delegate-backed methods must not be called before it.
 */
package com.lannelix.android.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;

import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.umeng.UPushMgr;
import com.lannelix.android.common.FCApplication;
import com.lannelix.android.common.FCRuntime;
import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.broadcast.BroadcastConfig;
import com.lannelix.android.common.broadcast.intent.KillActivityIntent;
import com.lannelix.android.common.constant.FCBroadcastConst;
import com.lannelix.android.common.datasource.FCDataSource;
import com.lannelix.android.common.delegate.context.FCActivityDelegate;
import com.lannelix.android.common.delegate.context.IDelegatable;
import com.lannelix.android.common.fragment.FCFragment;
import com.lannelix.android.common.logic.FCCommonLogic;
import com.lannelix.android.common.network.http.RequestManager;
import com.lannelix.android.common.singleton.FCSingletonFactory;
import com.lannelix.android.common.theme.FCThemeConfig;
import com.lannelix.android.common.theme.IThemeable;
import com.lannelix.android.common.theme.ThemePlugin;
import com.lannelix.android.common.theme.ThemeUtils;
import com.lannelix.android.common.util.FCLog;

import java.util.LinkedList;
import java.util.List;

public abstract class FCActivity extends FragmentActivity implements IDelegatable, BroadcastConfig.BroadcastCallback, IThemeable
{

    /**
     * Set when a theme update arrives while paused; onResume reads it through applyThemeIfNeeded
     * and clears it.
     */
    private boolean needApplyTheme = false;

    /** 是否处于暂停状态 */
    private boolean paused = false;

    protected RequestManager requestManager = RequestManager.getInstance();

    /** 是否处于stoped状态 */
    private boolean stopped = false;

    protected FCActivityDelegate<?> mContextDelegate;

    /**
     * Created lazily on first registration and used as a stack: only the last entry is consulted
     * on each back press.
     */
    private List<OnBackPressedCallback> onBackPressedCallbackList;

    /**
     * A deferred change is always applied recursively, which matches the broadcast path that set
     * the flag.
     */
    private void applyThemeIfNeeded()
    {
        if (needApplyTheme)
        {
            applyActivityTheme(true);
            needApplyTheme = false;
        }
    }

    public RequestManager getRequestManager()
    {
        return requestManager;
    }

    private ThemePlugin.THEME getCurrentTheme()
    {
        return getThemePlugin().getCurrentTheme();
    }

    /**
     * While paused the view tree is not touched and the change waits for onResume. When theming is
     * disabled the call does nothing and sets no flag.
     */
    private void tryToApplyTheme(boolean applyThemeRecursively)
    {
        if (!isThemeEnable())
        {
            return;
        }
        if (isPaused())
        {
            needApplyTheme = true;
        } else
        {
            applyActivityTheme(applyThemeRecursively);
        }
    }

    /**
     * 应用Activity主题到Windows窗口上
     */
    public void applyActivityTheme(boolean applyThemeRecursively)
    {
        // The subclass hook runs first, then the window background is swapped for the themed
        // variant of bg_window, and finally the whole decor view tree is walked if requested.
        applyTheme();
        getWindow().setBackgroundDrawableResource(
                ThemeUtils.processDrawableResId(this,
                        R.drawable.bg_window));
        if (applyThemeRecursively)
        {
            ThemeUtils.applyThemeRecursively(getWindow().getDecorView());
        }
    }

    /**
     * Empty by default; subclasses override it to restyle their own views.
     */
    @Override
    public void applyTheme()
    {
    }

    public void cancelRequests()
    {
        requestManager.cancelAll();
    }


    @Override
    public boolean isThemeEnable()
    {
        // When the config reports day-only, tryToApplyTheme returns at once, so theme update
        // broadcasts have no effect.
        return !FCThemeConfig.getInstance().isDayThemeOnly(this);
    }

    protected void changeTheme()
    {
        // Any theme other than DAY switches to DAY, so repeated calls toggle between the two.
        if (getCurrentTheme() == ThemePlugin.THEME.DAY)
        {
            getThemePlugin().changeTheme(ThemePlugin.THEME.NIGHT);
        } else
        {
            getThemePlugin().changeTheme(ThemePlugin.THEME.DAY);
        }
    }

    @Override
    public ThemePlugin getThemePlugin()
    {
        return ThemePlugin.getInstance();
    }

    protected FCApplication getApp()
    {
        return FCApplication.getInstance();
    }

    protected FCCommonLogic getCommonLogic()
    {
        return FCSingletonFactory.getInstance().getCommonLogic();
    }

    public FCActivityDelegate<?> getContextDelegate()
    {
        return mContextDelegate;
    }

    protected FCDataSource getDatasource()
    {
        return FCDataSource.getInstance();
    }

    protected abstract int getLayoutId();

    /**
     * Used in onCreate as the window background before the layout is set; applyActivityTheme later
     * replaces it with the themed bg_window.
     */
    protected int getWindowColorId()
    {
        return R.color.bg_window;
    }

    public boolean isActivityDestroyed()
    {
        // Throws if called before onCreate assigns the delegate.
        return mContextDelegate.isActivityDestroyed();
    }
    
    public boolean isPaused()
    {
        return paused;
    }

    public boolean isStopped()
    {
        return stopped;
    }
    
    @Override
    public void onBackPressed()
    {
        // Example: with callbacks A then B registered, B is asked; if it returns true it is
        // removed and nothing else happens, and A is asked on the next press. If B returns false
        // it stays, and the delegate may consume the press before the framework does. With no
        // callbacks the delegate is not asked.
        if (onBackPressedCallbackList != null && onBackPressedCallbackList.size() > 0)
        {
            OnBackPressedCallback onBackPressedCallback = onBackPressedCallbackList.get(onBackPressedCallbackList
                    .size() - 1);
            if (onBackPressedCallback.onBackPressed())
            {
                onBackPressedCallbackList.remove(onBackPressedCallback);
            } else if (!mContextDelegate.onBackPressed())
            {

                super.onBackPressed();
            }
        } else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onBroadcast(Intent intent)
    {
        // The activity that FCRuntime holds as current ignores kill requests, so the foreground
        // screen survives even a request naming "all".
        if (intent.getAction().equals(FCBroadcastConst.KILL_ACTIVITY)
                && this != FCRuntime.getInstance().getCurrentActivity())
        {
            KillActivityIntent killIntent = new KillActivityIntent(intent);
            String activityName = killIntent.getActivityName();

            // Matches either the literal "all" or this class's simple name, so classes sharing a
            // simple name in different packages are all finished.
            if (activityName.equals("all") || activityName.equals(getClass().getSimpleName()))
            {
                FCLog.i(this, "finish:" + getClass().getSimpleName());
                finish();
            }
        } else if (intent.getAction().equals(FCBroadcastConst.UPDATE_THEME))
        {
            // Theme updates are always applied recursively over the view tree, or deferred if
            // paused.
            tryToApplyTheme(true);
        }
    }
    

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(getWindowColorId());
        if (getLayoutId() != 0)
        {
            // setContentView is overridden below to run the injector, so annotated fields are
            // filled before the delegate is created and its onCreate runs.
            setContentView(getLayoutId());
        }
        // Assigned here before any later lifecycle callback, since each of them dereferences the
        // delegate.
        mContextDelegate = onCreateActivityDelegate();
        mContextDelegate.onCreate(savedInstanceState);
        
        UPushMgr.getPushAgent(this).onAppStart();
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig()
    {
        // Registers this activity as the receiver for both actions that onBroadcast handles.
        return new BroadcastConfig()
                .addConfig(FCBroadcastConst.KILL_ACTIVITY, this).addConfig(
                        FCBroadcastConst.UPDATE_THEME, this);
    }

    protected abstract FCActivityDelegate<?> onCreateActivityDelegate();

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mContextDelegate.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
 
        mContextDelegate.onPause();
        paused = true;
    }
    
    public void onRestoreFragmentState(FCFragment fragment, Bundle savedInstanceState)
    {

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mContextDelegate.onResume();
        paused = false;
        // Applies any theme change held back while paused, after the delegate has resumed.
        applyThemeIfNeeded();
        // Marks this activity as current, which makes onBroadcast ignore kill requests aimed at
        // it.
        FCRuntime.getInstance().setCurrentActivity(this);
    }

    public void onSaveFragmentState(FCFragment fragment, Bundle outState)
    {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        mContextDelegate.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        stopped = false;
        mContextDelegate.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        stopped = true;
        mContextDelegate.onStop();
    }
    
    public void registerOnBackPressedCallback(OnBackPressedCallback callback)
    {
        if (onBackPressedCallbackList == null)
        {
            onBackPressedCallbackList = new LinkedList<OnBackPressedCallback>();
        }
        // Duplicates are kept as separate entries.
        onBackPressedCallbackList.add(callback);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // Every layout set through this method, including later calls, rebinds @ViewId fields
        // against the new view tree.
        Injector.inject(this, this);
    }

    @Override
    public void finish()
    {
        // 退出时隐藏软键盘
        try
        {
            // If no view has focus, getCurrentFocus() returns null; the resulting exception is
            // swallowed so super.finish() still runs.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e)
        {
        }
        super.finish();
    }

    /**
     * Return true to mark the press handled; the activity then removes this callback from its
     * list.
     */
    public static interface OnBackPressedCallback
    {
        // 返回true表示已处理，该回调随之被移除
        public boolean onBackPressed();
    }
}
