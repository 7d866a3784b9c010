package com.lannelix.android.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The local broadcast actions a component listens to, each with the callbacks it goes to. The
 * context delegate registers the whole set in onCreate and unregisters it in onDestroy, so a
 * component in the background still gets its broadcasts.
 */
public class BroadcastConfig {
    /** Register once, in onCreate (FCContextDelegate also knows 2: in every onResume). */
    public static final int REGISTER_ON_CREATE = 1;
    /** Unregister once, in onDestroy (FCContextDelegate also knows 4: in every onPause). */
    public static final int UNREGISTER_ON_DESTROY = 3;

    private final Map<String, List<BroadcastCallback>> callbacks = new LinkedHashMap<String, List<BroadcastCallback>>();
    private BroadcastReceiver receiver;

    /**
     * Adding the same action and callback twice (a subclass repeating its super's action) still
     * delivers the broadcast once.
     */
    public BroadcastConfig addConfig(String action, BroadcastCallback callback) {
        List<BroadcastCallback> list = callbacks.get(action);
        if (list == null) {
            list = new ArrayList<BroadcastCallback>();
            callbacks.put(action, list);
        }
        if (!list.contains(callback)) {
            list.add(callback);
        }
        return this;
    }

    public boolean isEmpty() {
        return callbacks.isEmpty();
    }

    public int getRegisterMode() {
        return REGISTER_ON_CREATE;
    }

    public int getUnregisterMode() {
        return UNREGISTER_ON_DESTROY;
    }

    /**
     * One receiver listens to every action added; a second call while registered does nothing.
     */
    public void register(LocalBroadcastManager manager) {
        if (receiver != null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String action : callbacks.keySet()) {
            filter.addAction(action);
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                List<BroadcastCallback> list = callbacks.get(intent.getAction());
                if (list != null) {
                    for (BroadcastCallback callback : new ArrayList<BroadcastCallback>(list)) {
                        callback.onBroadcast(intent);
                    }
                }
            }
        };
        manager.registerReceiver(receiver, filter);
    }

    public void unregister(LocalBroadcastManager manager) {
        if (receiver != null) {
            manager.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Implemented by the components that take local broadcasts.
     */
    public interface BroadcastCallback {
        void onBroadcast(Intent intent);
    }
}
