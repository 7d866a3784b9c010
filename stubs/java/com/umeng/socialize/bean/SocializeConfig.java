// Stand-in for the Umeng social SDK 4.x: a social service's settings, here its single sign-on handlers by request code.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    /** The handler whose activity result this is, or null: the app registers no handler. */
    public synchronized UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
