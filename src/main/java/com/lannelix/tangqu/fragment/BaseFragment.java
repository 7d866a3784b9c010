package com.lannelix.tangqu.fragment;

import android.content.Context;
import android.view.View;

import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.fragment.FCFragment;
import com.lannelix.android.common.network.http.RequestManager;

/**
 * Base of the app's fragments. A subclass inflates its view in innerCreateView and hands it to
 * setContentView, after which findViewById looks views up in it.
 */
public class BaseFragment extends FCFragment {

    private View contentView;

    protected void setContentView(View view) {
        contentView = view;
        Injector.inject(this, view);
    }

    /**
     * Null until setContentView has been called.
     */
    public View findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    public Context getApplicationContext() {
        return getActivity().getApplicationContext();
    }

    public RequestManager getRequestManager() {
        return RequestManager.getInstance();
    }
}
