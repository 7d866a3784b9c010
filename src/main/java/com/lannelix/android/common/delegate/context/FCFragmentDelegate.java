/*
 * Binds the shared delegate behaviour to an FCFragment, casting the fragment's host to FCActivity
 * and forwarding the loader manager and result starts to the fragment. It reports the activity as
 * never destroyed, so base-class guards on that flag always pass.
 */
package com.lannelix.android.common.delegate.context;

import android.content.Intent;
import android.support.v4.app.LoaderManager;

import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.fragment.FCFragment;

public class FCFragmentDelegate extends FCContextDelegate {

    private FCFragment fragment;

    public FCFragmentDelegate(FCFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public FCActivity getActivity() {
        return (FCActivity) fragment.getActivity();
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
