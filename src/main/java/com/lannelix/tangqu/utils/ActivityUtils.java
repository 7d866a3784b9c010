package com.lannelix.tangqu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.lannelix.android.common.FCApplication;
import com.lannelix.android.common.broadcast.intent.KillActivityIntent;
import com.lannelix.tangqu.UniApplication;
import com.lannelix.tangqu.activity.LoginActivity;

/**
 * Starting and closing screens. Closing goes through the "kill.activity" broadcast that every
 * FCActivity listens to, so it reaches screens of any task.
 */
public class ActivityUtils {

    /**
     * Finishes every open FCActivity whose simple class name is activityName, except the current
     * one.
     */
    public static void KillActivity(String activityName) {
        LocalBroadcastManager.getInstance(FCApplication.getInstance())
                .sendBroadcast(new KillActivityIntent(activityName).getWrappedIntent());
    }

    /**
     * Finishes every open FCActivity except the current one.
     */
    public static void killAllActivity() {
        KillActivity("all");
    }

    public static void toActivity(Context context, Class<? extends Activity> clazz) {
        toActivity(context, clazz, null);
    }

    public static void toActivity(Context context, Class<? extends Activity> clazz, Bundle extras) {
        Intent intent = new Intent(context, clazz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Class<? extends Activity> clazz, Bundle extras,
            int requestCode) {
        Intent intent = new Intent(activity, clazz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the application's home screen. With clearTask the screens below are closed, so home
     * becomes the only one.
     */
    public static void toMainActivity(Activity activity, boolean clearTask) {
        Intent intent = new Intent(activity, UniApplication.getInstance().getHomeActivityClass());
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        activity.startActivity(intent);
    }

    public static void toLoginActivity(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * Opens this app's page in a market app; throws ActivityNotFoundException when none is
     * installed.
     */
    public static void toMarket(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
