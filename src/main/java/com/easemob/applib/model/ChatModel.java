/*
 * Keeps chat preferences and login credentials in the app's key-value store through AppContext.set
 * and AppContext.get. The four message settings (notification, sound, vibrate and speaker) are
 * also kept in a per-instance map keyed by Key. Each of their setters writes both the store and
 * the map, and each getter fills the map from the store on first read, defaulting to true. Sync
 * flags and credentials are read straight from the store every time, defaulting to false and null.
 * Several feature getters return fixed values.
 */
package com.easemob.applib.model;

import android.content.Context;

import com.pelsalio.app.db.DbManager;
import com.pelsalio.tangqu.AppContext;

import java.util.HashMap;
import java.util.Map;

/***
 * 个人配置 base
 *
 */
public class ChatModel {
    private static final String KEY_PWD = "chat_pwd";
    private static final String KEY_USERNAME = "chat_username";

    /**
     * Sync flags default to false, so a store without them reads as not yet synced.
     */
    private static String KEY_SETTING_GROUPS_SYNCED = "SHARED_KEY_SETTING_GROUPS_SYNCED";
    private static String KEY_SETTING_CONTACT_SYNCED = "SHARED_KEY_SETTING_CONTACT_SYNCED";
    private static String KEY_SETTING_BALCKLIST_SYNCED = "SHARED_KEY_SETTING_BALCKLIST_SYNCED";
    private String KEY_SETTING_NOTIFICATION = "shared_key_setting_notification";
    private String KEY_SETTING_SOUND = "shared_key_setting_sound";
    private String KEY_SETTING_VIBRATE = "shared_key_setting_vibrate";
    private String KEY_SETTING_SPEAKER = "shared_key_setting_speaker";

    protected Context context = null;
    /**
     * Once a key is in this map the store is not read again. A value changed in the store by other
     * means stays unseen by this instance until a setter here updates it.
     */
    protected Map<Key, Object> valueCache = new HashMap<ChatModel.Key, Object>();

    public ChatModel(Context ctx) {
        context = ctx;
    }

    public void setSettingMsgNotification(boolean paramBoolean) {
        AppContext.set(KEY_SETTING_NOTIFICATION, paramBoolean);
        valueCache.put(ChatModel.Key.VibrateAndPlayToneOn, paramBoolean);
    }

    public boolean getSettingMsgNotification() {
        // Example: the first call finds no entry, reads the store with a default of true and
        // caches the result. Later calls return the cached Boolean.
        Object val = valueCache.get(ChatModel.Key.VibrateAndPlayToneOn);
        if (val == null) {
            val = AppContext.get(KEY_SETTING_NOTIFICATION, true);
            valueCache.put(ChatModel.Key.VibrateAndPlayToneOn, val);
        }
        // A null read is cached as null, so the store is asked again on the next call, and true is
        // returned in the meantime.
        return (val != null) ? (Boolean) val : true;
    }

    public void setSettingMsgSound(boolean paramBoolean) {
        AppContext.set(KEY_SETTING_SOUND, paramBoolean);
        valueCache.put(ChatModel.Key.PlayToneOn, paramBoolean);
    }

    public boolean getSettingMsgSound() {
        Object val = valueCache.get(ChatModel.Key.PlayToneOn);
        if (val == null) {
            val = AppContext.get(KEY_SETTING_SOUND, true);
            valueCache.put(Key.PlayToneOn, val);
        }
        return (val != null) ? (Boolean) val : true;
    }

    public void setSettingMsgVibrate(boolean paramBoolean) {
        AppContext.set(KEY_SETTING_VIBRATE, paramBoolean);
        valueCache.put(Key.VibrateOn, paramBoolean);
    }

    public boolean getSettingMsgVibrate() {
        Object val = valueCache.get(Key.VibrateOn);
        if (val == null) {
            val = AppContext.get(KEY_SETTING_VIBRATE, true);
            valueCache.put(Key.VibrateOn, val);
        }
        return (val != null) ? (Boolean) val : true;
    }

    public void setSettingMsgSpeaker(boolean paramBoolean) {
        AppContext.set(KEY_SETTING_SPEAKER, paramBoolean);
        valueCache.put(Key.SpakerOn, paramBoolean);
    }

    public boolean getSettingMsgSpeaker() {
        Object val = valueCache.get(Key.SpakerOn);
        if (val == null) {
            val = AppContext.get(KEY_SETTING_SPEAKER, true);
            valueCache.put(Key.SpakerOn, val);
        }
        return (val != null) ? (Boolean) val : true;
    }

    public void setGroupsSynced(boolean synced) {
        AppContext.set(KEY_SETTING_GROUPS_SYNCED, synced);
    }

    public boolean isGroupsSynced() {
        return AppContext.get(KEY_SETTING_GROUPS_SYNCED, false);
    }

    public void setContactSynced(boolean synced) {
        AppContext.set(KEY_SETTING_CONTACT_SYNCED, synced);
    }

    public boolean isContactSynced() {
        return AppContext.get(KEY_SETTING_CONTACT_SYNCED, false);
    }

    public void setBlacklistSynced(boolean synced) {
        AppContext.set(KEY_SETTING_BALCKLIST_SYNCED, synced);
    }

    public boolean isBacklistSynced() {
        return AppContext.get(KEY_SETTING_BALCKLIST_SYNCED, false);
    }

    public void saveHXId(String hxId) {
        AppContext.set(KEY_USERNAME, hxId);
    }

    /**
     * Returns null until saveHXId has stored an id.
     */
    public String getHXId() {
        return AppContext.get(KEY_USERNAME, null);
    }

    public void savePassword(String pwd) {
        AppContext.set(KEY_PWD, pwd);
    }

    /**
     * Returns null until savePassword has stored a value, which is kept as passed.
     */
    public String getPwd() {
        return AppContext.get(KEY_PWD, null);
    }

    /**
     * The getters from here on return constants and do not consult the store.
     */
    public String getAppProcessName() {
        return null;
    }

    public boolean getAcceptInvitationAlways() {
        return false;
    }

    public boolean getUseHXRoster() {
        return false;
    }

    public boolean getRequireReadAck() {
        return false;
    }

    public boolean getRequireDeliveryAck() {
        return false;
    }

    public boolean isSandboxMode() {
        return false;
    }

    public boolean isDebugMode() {
        return true;
    }


    /**
     * Closes the database through DbManager and leaves the preference store untouched.
     */
    public void closeDB() {
        DbManager.close();
    }


    /**
     * Cache keys for the message settings. VibrateAndPlayToneOn holds the notification switch.
     */
    enum Key {
        VibrateAndPlayToneOn,
        VibrateOn,
        PlayToneOn,
        SpakerOn,
        DisabledGroups,
        DisabledIds
    }


}
