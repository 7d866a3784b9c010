// Stand-in for the Umeng push SDK 2.x push agent. There is no push server: enabled state, device token,
// aliases and tags are kept in memory; callbacks are answered on the main looper.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.tag.TagManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private final String deviceToken;
    private final TagManager tagManager = new TagManager();
    /** Alias type -> alias. */
    private final Map<String, String> aliases = new HashMap<String, String>();
    private boolean enabled;

    private PushAgent(Context context) {
        deviceToken = UUID.nameUUIDFromBytes(context.getPackageName().getBytes()).toString().replace("-", "");
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public synchronized void enable(final IUmengRegisterCallback callback) {
        enabled = true;
        if (callback != null) {
            post(new Runnable() {
                public void run() {
                    callback.onRegistered(deviceToken);
                }
            });
        }
    }

    public synchronized void disable(final IUmengUnregisterCallback callback) {
        enabled = false;
        if (callback != null) {
            post(new Runnable() {
                public void run() {
                    callback.onUnregistered(deviceToken);
                }
            });
        }
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    /** Counts an app start on the push server; there is none here. */
    public void onAppStart() {
    }

    public synchronized boolean addAlias(String alias, String type) {
        aliases.put(type, alias);
        return true;
    }

    public synchronized boolean removeAlias(String alias, String type) {
        if (alias == null || !alias.equals(aliases.get(type))) {
            return false;
        }
        aliases.remove(type);
        return true;
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
