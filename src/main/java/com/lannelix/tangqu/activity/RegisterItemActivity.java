/*
 * Shows the bundled terms and privacy page in a WebView. Leaving by either the nav bar back button
 * or the hardware back key returns RESULT_OK with the intent the activity was started with.
 */
package com.lannelix.tangqu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.tangqu.widget.BackNavBar;

public class RegisterItemActivity extends BaseActivity {

    @ViewId(R.id.back_nav_bar)
    private BackNavBar backNavBar;

    @ViewId(R.id.webview)
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backNavBar.initNavTitle("使用条款和隐私政策", "");
        backNavBar.setBackNavListener(mBackListener);
        webview.loadUrl("file:///android_asset/register_item.html");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_item;
    }

    /**
     * It is assigned in a field initializer, so it already exists when onCreate attaches it to the
     * nav bar.
     */
    public BackNavBar.OnBackNavClickListener mBackListener = new BackNavBar.OnBackNavClickListener() {

        @Override
        public void onBackClick() {
            Intent intent = getIntent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown runs for every key, but its return value is discarded: back is consumed
        // with true and every other key returns false.
        super.onKeyDown(keyCode, event);
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            Intent intent = getIntent();
            setResult(Activity.RESULT_OK, intent);
            finish();
            return true;
        default:
            return false;
        }
    }
}
