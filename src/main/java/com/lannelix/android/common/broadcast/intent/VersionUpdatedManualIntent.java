/*
 * Broadcast intent with action UPDATE_VERSION_INFO_MANUAL and no extras, kept apart from
 * VersionUpdatedIntent so receivers can tell a manual version check from the other.
 */
package com.lannelix.android.common.broadcast.intent;

import android.content.Intent;

import com.lannelix.android.common.broadcast.BroadcastIntent;
import com.lannelix.android.common.constant.FCBroadcastConst;

public class VersionUpdatedManualIntent extends BroadcastIntent
{
    public VersionUpdatedManualIntent()
    {
        super(FCBroadcastConst.UPDATE_VERSION_INFO_MANUAL);
    }

    public VersionUpdatedManualIntent(Intent originIntent)
    {
        super(originIntent);
    }
}
