/*
 * Builds one line with the device model, the Android release and API level, and the size and
 * density of the activity's display.
 */
package com.lannelix.tangqu.utils;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Describes the device for the log.
 */
public class DeviceUtil {

    /**
     * For example "model=Pixel, android=14 (34), screen=1080x2400, density=2.625".
     */
    public static String getDeviceInfo(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics fills dm in place with the default display as the activity's window manager
        // reports it.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return "model=" + Build.MODEL + ", android=" + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT
                + "), screen=" + dm.widthPixels + "x" + dm.heightPixels + ", density=" + dm.density;
    }
}
