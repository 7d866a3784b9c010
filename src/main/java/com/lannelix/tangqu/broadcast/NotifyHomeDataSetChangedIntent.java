/*
 * Builds a NOTIFY_HOME_DATA_SET_CHANGED broadcast with no extras, or wraps a received one; the
 * action alone is the signal.
 */
package com.lannelix.tangqu.broadcast;

import android.content.Intent;

import com.lannelix.android.common.broadcast.BroadcastIntent;
import com.lannelix.android.common.constant.FCBroadcastConst;

public class NotifyHomeDataSetChangedIntent extends BroadcastIntent {

    public NotifyHomeDataSetChangedIntent(Intent intent) {
        super(intent);
    }

    public NotifyHomeDataSetChangedIntent() {
        super(FCBroadcastConst.NOTIFY_HOME_DATA_SET_CHANGED);
    }

}
