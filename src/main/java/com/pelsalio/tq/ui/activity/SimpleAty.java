/*
 * Hosts a single CWFragment chosen by a SimpleBackPage value carried in the intent, plus an
 * optional argument Bundle. Callers use the static showDetail and showDetailForResult helpers,
 * which store the page value under SIMPLE_PAGE and the arguments under BUNDLE_DATA. onCreateNew
 * reads them back, builds the page's class by reflection and places it in R.id.main_content.
 */
package com.pelsalio.tq.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelsalio.tangqu.R;
import com.pelsalio.tq.base.CWActivity;
import com.pelsalio.tq.base.CWFragment;
import com.pelsalio.tq.enu.SimpleBackPage;
import com.pelsalio.app.utils.AppDevice;

/**
 * 根据{@link SimpleBackPage}，展示一个一个Fragment的Activity
 */
public class SimpleAty extends CWActivity {

    public static final String SIMPLE_PAGE = "SIMPLE_PAGE";
    public static final String BUNDLE_DATA = "BUNDLE_DATA";
    public static final int CODE_FINISH = 1;

    private CWFragment currentFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_back;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        // -1 means no page was requested, and the activity then shows no fragment.
        int value = getIntent().getIntExtra(SIMPLE_PAGE, -1);
        if (value != -1) {
            try {
                // Reflection needs an accessible no-argument constructor; if construction throws,
                // the exception is caught and the activity stays empty.
                currentFragment = (CWFragment) SimpleBackPage.getPageByValue(value).newInstance();
                Bundle args = getIntent().getBundleExtra(BUNDLE_DATA);
                if (args != null) {
                    currentFragment.setArguments(args);
                }
                changeFragment(currentFragment);
            } catch (java.lang.InstantiationException | IllegalAccessException e) {
            }
        }
    }

    public void changeFragment(CWFragment targetFragment) {
        super.changeFragment(R.id.main_content, targetFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child started with CODE_FINISH that returns RESULT_OK closes this screen as well.
        if (resultCode == Activity.RESULT_OK && requestCode == CODE_FINISH) {
            onPressBack();
        }
    }

    public static void showDetail(Context cxt, SimpleBackPage page, Bundle data) {
        Intent intent = new Intent(cxt, SimpleAty.class);
        intent.putExtra(SimpleAty.SIMPLE_PAGE, page.getValue());
        intent.putExtra(SimpleAty.BUNDLE_DATA, data);
        cxt.startActivity(intent);
    }

    public static void showDetail(Context cxt, SimpleBackPage page) {
        showDetail(cxt, page, null);
    }

    public static void showDetailForResult(Activity cxt, SimpleBackPage page, Bundle data, int code) {
        Intent intent = new Intent(cxt, SimpleAty.class);
        intent.putExtra(SimpleAty.SIMPLE_PAGE, page.getValue());
        intent.putExtra(SimpleAty.BUNDLE_DATA, data);
        cxt.startActivityForResult(intent, code, data);
    }

    public static void showDetailForResult(CWActivity cxt, SimpleBackPage page, int code) {
        showDetailForResult(cxt, page, null, code);
    }

    public void backListener(View v) {
        // The keyboard is hidden first so it is not left open after the screen goes back.
        AppDevice.hideSoftKeyboard(getCurrentFocus());
        onBackPressed();
    }

}
