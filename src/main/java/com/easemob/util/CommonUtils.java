package com.easemob.util;

import android.app.ActivityManager;
import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.List;

/**
 * Chat helpers of the app.
 */
public class CommonUtils {

    /**
     * The text a message shows in a list or a notification: the text of a text message, "" for a
     * command message, which has nothing to show.
     */
    public static String getMessageDigest(EMMessage message, Context context) {
        if (message.getType() == EMMessage.Type.TXT) {
            return ((TextMessageBody) message.getBody()).getMessage();
        }
        return "";
    }

    /**
     * The class name of the activity on top of this app's task, or "" when none is known.
     */
    public static String getTopActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return "";
        }
        return tasks.get(0).topActivity.getClassName();
    }
}
