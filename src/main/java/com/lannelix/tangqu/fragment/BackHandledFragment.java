package com.lannelix.tangqu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A fragment that gets the back key before its activity. When it starts it registers itself with
 * the host, if the host is a BackHandledInterface; the host then asks onBackPressed first.
 */
public abstract class BackHandledFragment extends Fragment {

    protected BackHandledInterface mBackHandledInterface;

    /**
     * Returns true when the press was handled here and the activity should do nothing more.
     */
    public abstract boolean onBackPressed();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof BackHandledInterface) {
            mBackHandledInterface = (BackHandledInterface) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mBackHandledInterface != null) {
            mBackHandledInterface.setSelectedFragment(this);
        }
    }
}
