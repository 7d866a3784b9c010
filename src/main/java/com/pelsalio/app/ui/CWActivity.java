/*
 * Base activity that runs a fixed set of setup steps in onCreate and routes clicks to widgetClick.
 * The steps are no-op hooks for subclasses to override. The I_skipAty helpers start activities
 * from the Activity they are given, not from this one; the skip variants also finish it.
 */
package com.pelsalio.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lidroid.xutils.ViewUtils;

/**
 * Base Activity. onCreate runs the I_cwAty steps in order: content view from getLayoutId(), view
 * injection, getBundle(extras), processPreData(), initWidget(), initData(). A click on a view
 * that has this as listener goes to widgetClick(v).
 */
public abstract class CWActivity extends FragmentActivity implements I_cwAty, I_skipAty, View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be in place before ViewUtils.inject, which looks up the annotated
        // views in it.
        setContentView(getLayoutId());
        ViewUtils.inject(this);
        // getExtras() returns null when the intent carries no extras, so getBundle must accept
        // null.
        getBundle(getIntent().getExtras());
        // Runs after the extras are read and before initWidget, so it can prepare values the
        // widgets need.
        processPreData();
        initWidget();
        initData();
    }

    @Override
    public void processPreData() {
    }

    @Override
    public void getBundle(Bundle bundle) {
    }

    @Override
    public void initWidget() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void onClick(View v) {
        // Only reached for views that were given this activity as their click listener.
        widgetClick(v);
    }

    /**
     * skip: starts the target and finishes aty. show: starts the target and keeps aty.
     */
    @Override
    public void skipActivity(Activity aty, Class<?> cls) {
        // The target is started before aty finishes, so the task never goes back to an earlier
        // screen.
        showActivity(aty, cls);
        aty.finish();
    }

    @Override
    public void skipActivity(Activity aty, Class<?> cls, Bundle bundle) {
        showActivity(aty, cls, bundle);
        aty.finish();
    }

    @Override
    public void skipActivity(Activity aty, Intent it) {
        showActivity(aty, it);
        aty.finish();
    }

    @Override
    public void showActivity(Activity aty, Class<?> cls) {
        aty.startActivity(new Intent(aty, cls));
    }

    @Override
    public void showActivity(Activity aty, Class<?> cls, Bundle bundle) {
        Intent it = new Intent(aty, cls);
        // A null bundle is skipped, so the intent simply carries no extras.
        if (bundle != null) {
            it.putExtras(bundle);
        }
        aty.startActivity(it);
    }

    @Override
    public void showActivity(Activity aty, Intent it) {
        aty.startActivity(it);
    }

    @Override
    public void showActivityForResult(Activity aty, Class<?> cls, int requestCode) {
        // The result comes back to aty's onActivityResult with this requestCode.
        aty.startActivityForResult(new Intent(aty, cls), requestCode);
    }

    @Override
    public void showActivityForResult(Activity aty, Class<?> cls, Bundle bundle, int requestCode) {
        Intent it = new Intent(aty, cls);
        if (bundle != null) {
            it.putExtras(bundle);
        }
        aty.startActivityForResult(it, requestCode);
    }

    @Override
    public void showActivityForResult(Activity aty, Intent it, int requestCode) {
        aty.startActivityForResult(it, requestCode);
    }
}
