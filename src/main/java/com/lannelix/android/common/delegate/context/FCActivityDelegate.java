package com.lannelix.android.common.delegate.context;

import android.content.Intent;
import android.support.v4.app.LoaderManager;

import com.lannelix.android.common.activity.FCActivity;

/**
 * Delegate for activities. FCActivity makes it in onCreate and forwards each lifecycle call to it.
 */
public class FCActivityDelegate<T extends FCActivity> extends FCContextDelegate {

    protected T activity;

    private boolean destroyed = false;

    public FCActivityDelegate(T activity) {
        this.activity = activity;
    }

    @Override
    public T getActivity() {
        return activity;
    }

    /**
     * True from the activity's onDestroy on, so requests that finish late show or dismiss no
     * dialog on it.
     */
    @Override
    public boolean isActivityDestroyed() {
        return destroyed;
    }

    @Override
    public LoaderManager getLoaderManager() {
        return activity.getSupportLoaderManager();
    }

    @Override
    protected void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected IDelegatable getDelegatingComponent() {
        return activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    /**
     * Asked by FCActivity.onBackPressed when the newest back callback declined; true means the
     * press was handled. This delegate handles none, so the activity goes back as usual.
     */
    public boolean onBackPressed() {
        return false;
    }
}
