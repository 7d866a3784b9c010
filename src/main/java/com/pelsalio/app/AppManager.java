/*
 * One shared instance tracks the open activities through the lifecycle callbacks: it adds each one
 * on create and removes it on destroy. The finish methods call finish() on the tracked activities.
 * They loop over a copy of the list, so the list can change while they run.
 */
package com.pelsalio.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open activities, oldest first. CWApplication registers it for the activity
 * lifecycle, so every activity is added on create and removed on destroy.
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Created eagerly when the class loads, so getAppManager needs no locking.
     */
    private static final AppManager sInstance = new AppManager();

    /**
     * Filled in creation order. It is changed only by the lifecycle callbacks and
     * finishAllActivity.
     */
    private final List<Activity> mActivities = new ArrayList<Activity>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return sInstance;
    }

    /** Finishes every open activity of this class. */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<Activity>(mActivities)) {
            // Matches the exact runtime class, so a subclass of cls is not finished.
            if (activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<Activity>(mActivities)) {
            activity.finish();
        }
        // Cleared at once; the destroy callbacks that follow find nothing left to remove, and
        // List.remove then just returns false.
        mActivities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
