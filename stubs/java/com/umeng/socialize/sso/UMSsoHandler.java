// Stand-in for the Umeng social SDK 4.x: single sign-on through a platform's app, answered by activity result.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

    /** The stand-in's doOauthVerify answers at once without a platform app, so no sign-in waits for a result here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
