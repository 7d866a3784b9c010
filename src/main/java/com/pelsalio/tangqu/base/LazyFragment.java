/*
 * BaseFragment subclass whose inflaterView returns null, so it supplies no view of its own.
 */
package com.pelsalio.tangqu.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LazyFragment extends BaseFragment {

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
}
