// Stand-in for the Umeng social SDK 4.x: a social service's settings, here its single sign-on handlers by request code.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class SocializeConfig {
    private final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<Integer, UMSsoHandler>();

    public synchronized void setSsoHandler(UMSsoHandler handler) {
        ssoHandlers.put(handler.getRequestCode(), handler);
    }

    /** The handler whose activity result this is, or null. */
    public synchronized UMSsoHandler getSsoHandler(int requestCode) {
        return ssoHandlers.get(requestCode);
    }
}
