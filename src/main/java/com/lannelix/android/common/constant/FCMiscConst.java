/*
 * Shared miscellaneous constants. COOKIE_ORIGIN is built during interface initialization from the
 * URL constants' host and port via FCConstHelper. The singleton factory must therefore be able to
 * provide FCUrlConst before these cookie fields are first used.
 */
package com.lannelix.android.common.constant;

import org.apache.http.cookie.CookieOrigin;
import org.apache.http.impl.cookie.NetscapeDraftSpec;

public interface FCMiscConst
{
    NetscapeDraftSpec COOKIE_SPEC = new NetscapeDraftSpec();
    /**
     * Arguments are host, port, path "/" and non-secure.
     */
    CookieOrigin COOKIE_ORIGIN = new CookieOrigin(
            FCConstHelper.getUrlConst().getHost(),
            FCConstHelper.getUrlConst().getPort(),
            "/",
            false);
    int MAX_IMAGE_SIZE = 1024;

    int MAGIC_DURATION = 800;
    int MAGIC_DELAY_MIN = 25;

    String MAGIC_CLEAR_CACHE = "#clear#cache#";
    String CRASH_LOG = "crash.txt";
    /**
     * Android's connectivity-change action string, which GlobalReceiver compares against incoming
     * intents.
     */
    String ACTION_NETWORK_STATE = "android.net.conn.CONNECTIVITY_CHANGE";

    String UNLOGIN_USER_IDENTITY = "unlogin";
}
