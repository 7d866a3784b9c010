/*
 * Binds the shared delegate behaviour to an FCDialogFragment: the activity, loader manager, result
 * starts and broadcast config all come from the wrapped fragment, which is also the delegating
 * component. isActivityDestroyed always returns false, so the base class's destroyed-activity
 * guards never skip work.
 */
package com.lannelix.android.common.delegate.context;

import android.content.Intent;
import android.support.v4.app.LoaderManager;

import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.fragment.dialog.FCDialogFragment;

public class FCDialogFragmentDelegate extends FCContextDelegate {

    private FCDialogFragment fragment;

    public FCDialogFragmentDelegate(FCDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public FCActivity getActivity() {
        return fragment.getFCActivity();
    }

    @Override
    public boolean isActivityDestroyed() {
        return false;
    }

    @Override
    public LoaderManager getLoaderManager() {
        return fragment.getLoaderManager();
    }

    @Override
    protected void startActivityForResult(Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected IDelegatable getDelegatingComponent() {
        return fragment;
    }
}
