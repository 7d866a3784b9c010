package com.easemob.activity;

import android.view.View;

import com.lannelix.tangqu.activity.BaseActivity;

/**
 * Base of the older chat screens (contacts, phone contacts, requests, group info). Each screen
 * calls setContentView itself in onCreate, so no layout is set here; a view whose onClick is
 * "back" closes the screen.
 */
public abstract class HXBaseActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * 返回
     */
    public void back(View view) {
        finish();
    }
}
