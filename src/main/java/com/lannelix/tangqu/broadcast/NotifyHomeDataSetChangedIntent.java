package com.lannelix.tangqu.broadcast;

import android.content.Intent;

import com.lannelix.android.common.broadcast.BroadcastIntent;

/**
 * Action-only broadcast with no extras.
 */
public class NotifyHomeDataSetChangedIntent extends BroadcastIntent {

    public NotifyHomeDataSetChangedIntent(Intent intent) {
        super(intent);
    }

    public NotifyHomeDataSetChangedIntent() {
        // Receivers must match this action string exactly.
        super("notify.home.data.changed");
    }

}
