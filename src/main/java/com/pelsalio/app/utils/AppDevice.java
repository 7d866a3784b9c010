/*
 * Static helpers that read device and package state: dp to pixel conversion with the system
 * display metrics, hiding the keyboard for a view, version code and name from the app's own
 * PackageInfo, a random device id stored through CWApplication, the first non-loopback IPv4
 * address, a process name by pid, and the active network. Only getDevUUID keeps state between
 * calls.
 */
package com.pelsalio.app.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelsalio.app.CWApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Device and package facts: pixel sizes, version, process name, network, keyboard.
 */
public class AppDevice {

    /**
     * Key that getDevUUID stores its id under; changing it makes every install generate a new id.
     */
    private static final String KEY_DEV_UUID = "dev_uuid";

    public static float dpToPixel(float dp) {
        // The density comes from Resources.getSystem(), not an app context; e.g. 14dp at density
        // 3.0 gives 42.0 pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics());
    }

    public static void hideSoftKeyboard(View view) {
        // A null view is ignored, so callers may pass a view lookup result directly.
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * getVersionCode and getVersionName both use this, and each call asks the PackageManager again
     * because nothing is cached.
     */
    private static PackageInfo packageInfo() {
        Context context = CWApplication.context();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // If the own package is not found, an empty PackageInfo is returned, giving version
            // code 0 and a null version name instead of an exception.
            return new PackageInfo();
        }
    }

    public static int getVersionCode() {
        return packageInfo().versionCode;
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }

    /** A random id made on first use and kept in the preferences. */
    public static String getDevUUID() {
        // The null default separates "never stored" from a stored id.
        String uuid = CWApplication.get(KEY_DEV_UUID, (String) null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // The id is stored before it is returned, so later calls read back the same value.
            CWApplication.set(KEY_DEV_UUID, uuid);
        }
        return uuid;
    }

    /** The first IPv4 address that is not loopback, or "" without one. */
    public static String getLocalIpAddress() {
        try {
            // Interfaces and their addresses are tried in the order the system lists them, and the
            // first match is returned.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // IPv6 addresses are skipped, so a device with only IPv6 gets "".
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged here and falls through to the empty string.
            CWLog.e("AppDevice", "no ip address: " + e);
        }
        return "";
    }

    /** Name of the process with this pid, or null when it is not found. */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // If the pid is not in the list, a name is still returned for this app's own pid on API 28
        // (P) and later. Any other pid gives null.
        if (pid == android.os.Process.myPid() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return null;
    }

    public static boolean hasInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, which counts as no internet. Connected means the
        // link is up, not that any server answers.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
