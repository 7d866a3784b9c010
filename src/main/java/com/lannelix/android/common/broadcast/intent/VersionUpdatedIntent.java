/*
 * Broadcast intent with action UPDATE_VERSION_INFO and no extras; the no-arg constructor builds
 * one to send and the Intent constructor wraps a received one.
 */
package com.lannelix.android.common.broadcast.intent;

import android.content.Intent;

import com.lannelix.android.common.broadcast.BroadcastIntent;
import com.lannelix.android.common.constant.FCBroadcastConst;

public class VersionUpdatedIntent extends BroadcastIntent
{
    public VersionUpdatedIntent()
    {
        super(FCBroadcastConst.UPDATE_VERSION_INFO);
    }

    public VersionUpdatedIntent(Intent originIntent)
    {
        super(originIntent);
    }
}
