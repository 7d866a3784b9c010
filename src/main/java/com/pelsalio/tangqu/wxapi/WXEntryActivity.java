/*
 * Activity that inherits all Weixin callback handling from the Umeng social library's
 * WXCallbackActivity and adds no behaviour of its own.
 */
package com.pelsalio.tangqu.wxapi;

import android.os.Bundle;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
