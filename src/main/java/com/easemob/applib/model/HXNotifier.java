package com.easemob.applib.model;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.CommonUtils;
import com.easemob.util.EasyUtils;
import com.pelsalio.tangqu.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tells the user of new chat messages: one status bar notification that counts the messages and
 * their senders while the app is in the background, and a vibration and tone as the message
 * settings of the chat model allow. The texts come from the HXNotificationInfoProvider.
 */
public class HXNotifier {
    private static final int NOTIFY_ID = 341;
    private static final String CHANNEL_ID = "chat_message";
    private static final long[] VIBRATE_PATTERN = new long[]{0, 180, 80, 120};

    protected Context appContext = null;
    protected NotificationManager notificationManager = null;
    protected HXNotificationInfoProvider notificationInfoProvider = null;

    protected int notificationNum = 0;
    protected Set<String> fromUsers = new HashSet<String>();

    public interface HXNotificationInfoProvider {
        /** The ticker; null for the message digest. */
        String getDisplayedText(EMMessage message);

        /** The content text; null for a count of senders and messages. */
        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        /** The title; null for the app name. */
        String getTitle(EMMessage message);

        /** The small icon; 0 for the app icon. */
        int getSmallIcon(EMMessage message);

        /** What a tap opens; null for the app's launcher screen. */
        Intent getLaunchIntent(EMMessage message);
    }

    public void init(Context context) {
        appContext = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void setNotificationInfoProvider(HXNotificationInfoProvider provider) {
        notificationInfoProvider = provider;
    }

    /**
     * Clears the count and the notification, e.g. when a screen of the app comes to the front.
     */
    public synchronized void reset() {
        notificationNum = 0;
        fromUsers.clear();
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
        }
    }

    public synchronized void onNewMsg(EMMessage message) {
        if (EMChatManager.getInstance().isSlientMessage(message)) {
            return;
        }
        sendNotification(message, EasyUtils.isAppRunningForeground(appContext));
        viberateAndPlayTone(message);
    }

    /**
     * Several messages at once (offline messages) give one alert.
     */
    public synchronized void onNewMesg(List<EMMessage> messages) {
        EMMessage last = null;
        boolean foreground = EasyUtils.isAppRunningForeground(appContext);
        for (EMMessage message : messages) {
            if (!EMChatManager.getInstance().isSlientMessage(message)) {
                sendNotification(message, foreground);
                last = message;
            }
        }
        if (last != null) {
            viberateAndPlayTone(last);
        }
    }

    /**
     * Counts the message and shows the notification. In the foreground the open screens show the
     * message, so only the tone and vibration tell of it.
     */
    protected void sendNotification(EMMessage message, boolean isForeground) {
        if (isForeground) {
            return;
        }
        notificationNum++;
        fromUsers.add(message.getFrom());

        HXNotificationInfoProvider provider = notificationInfoProvider;
        String ticker = provider == null ? null : provider.getDisplayedText(message);
        if (ticker == null) {
            ticker = CommonUtils.getMessageDigest(message, appContext);
        }
        String text = provider == null ? null : provider.getLatestText(message, fromUsers.size(), notificationNum);
        if (text == null) {
            text = fromUsers.size() + "个联系人发来" + notificationNum + "条消息";
        }
        String title = provider == null ? null : provider.getTitle(message);
        if (title == null) {
            title = appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()).toString();
        }
        int icon = provider == null ? 0 : provider.getSmallIcon(message);
        if (icon == 0) {
            icon = R.drawable.ic_launcher;
        }
        Intent intent = provider == null ? null : provider.getLaunchIntent(message);
        if (intent == null) {
            intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, NOTIFY_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, CHANNEL_ID)
                .setSmallIcon(icon)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(text)
                .setNumber(notificationNum)
                .setContentIntent(pendingIntent);
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    /**
     * Vibrates and plays the notification tone as the message settings allow. A null message (an
     * invitation) always may; a message of a group whose messages are blocked never does.
     */
    public void viberateAndPlayTone(EMMessage message) {
        if (message != null && EMChatManager.getInstance().isSlientMessage(message)) {
            return;
        }
        ChatModel model = HXSDKHelper.getInstance().getModel();
        if (!model.getSettingMsgNotification()) {
            return;
        }
        if (model.getSettingMsgVibrate()) {
            Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_PATTERN, -1);
        }
        AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        if (model.getSettingMsgSound() && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            Ringtone ringtone = RingtoneManager.getRingtone(appContext,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }
}
