package com.pelsalio.app;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lannelix.tangqu.UniApplication;
import com.pelsalio.tangqu.AppConfig;
import com.pelsalio.tangqu.AppContext;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of the app's Application (AppContext). It extends UniApplication, so the one Application
 * object also serves the com.lannelix / com.pelsalio.tq code. It holds the app preferences, toasts
 * and the Volley request queue.
 */
public abstract class CWApplication extends UniApplication {

    /** Preference key of the server session id. */
    public static final String Session_Id = "Session_Id";

    private static final String KEY_UNREAD_MSG = "unread_msg";
    private static final String KEY_REFRESH = "refresh_status_";
    private static final String DEFAULT_REQUEST_TAG = "CWApplication";

    private static CWApplication sApp;

    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        // Set first, so preferences work while the super classes start.
        sApp = this;
        super.onCreate();
        registerActivityLifecycleCallbacks(AppManager.getAppManager());
    }

    /**
     * The running application. This hides UniApplication.context() with the narrower type.
     */
    public static AppContext context() {
        return (AppContext) sApp;
    }

    /**
     * The logged-in user's id, given by AppContext. (A String getUserId() cannot be declared here:
     * the android-all jar has a hidden int ContextWrapper.getUserId().)
     */
    public abstract String getCurrentUserId();

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(sApp);
    }

    public static boolean get(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static int get(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static String get(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void set(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void set(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void set(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * Marks a list (ZONE_LIST_TAB, ZONE_LIST_MY, ATTENTION_LIST_MY) to be reloaded when shown next.
     */
    public static void putRefreshStatus(String key, boolean refresh) {
        set(KEY_REFRESH + key, refresh);
    }

    public static boolean getRefreshStatus(String key) {
        return get(KEY_REFRESH + key, false);
    }

    /** Count of unhandled friend and group invitations. */
    public static void putUnreadMsg(int count) {
        set(KEY_UNREAD_MSG, count);
    }

    public static int getUnreadMsg() {
        return get(KEY_UNREAD_MSG, 0);
    }

    /** Push notifications are on for a user until switched off. */
    public static boolean getNotifySetting(String userId) {
        return get(AppConfig.notify_setting + userId, true);
    }

    public static void saveNotifySetting(String userId, boolean enable) {
        set(AppConfig.notify_setting + userId, enable);
    }

    public static void showToast(int resId) {
        showToast(sApp.getString(resId));
    }

    public static void showToast(String message) {
        showToast(message, Toast.LENGTH_SHORT, 0, Gravity.BOTTOM);
    }

    /**
     * Text toasts take no icon on current Android, so icon (0 at every caller) is not shown.
     * Gravity.BOTTOM keeps the system position. Calls from other threads are posted to the main
     * thread.
     */
    public static void showToast(final String message, final int duration, final int icon,
                                 final int gravity) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(sApp, message, duration);
                if (gravity != Gravity.BOTTOM) {
                    toast.setGravity(gravity, 0, 0);
                }
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    /** Saves the analytics data before the process is killed. */
    public void mobDataSave() {
        MobclickAgent.onKillProcess(this);
    }

    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /** Sends the request; an empty tag is replaced by a default one. */
    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(TextUtils.isEmpty(tag) ? DEFAULT_REQUEST_TAG : tag);
        getRequestQueue().add(request);
    }

    /** Cancels every queued request with this tag. */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
