/*
 * Broadcast intent with action KILL_ACTIVITY that stores an activity name in the "activity" extra,
 * and getActivityName reads it back on the receiving side. The Class constructor uses
 * getSimpleName(), so activities sharing a simple name in different packages produce the same
 * value.
 */
package com.lannelix.android.common.broadcast.intent;

import android.content.Intent;

import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.broadcast.BroadcastIntent;
import com.lannelix.android.common.constant.FCBroadcastConst;

public class KillActivityIntent extends BroadcastIntent
{
    public KillActivityIntent(Intent originIntent)
    {
        super(originIntent);
    }

    public KillActivityIntent(Class<? extends FCActivity> clazz)
    {
        this(clazz.getSimpleName());
    }

    public KillActivityIntent(String activityName)
    {
        super(FCBroadcastConst.KILL_ACTIVITY);
        this.getWrappedIntent().putExtra("activity", activityName);
    }

    public String getActivityName()
    {
        return this.getWrappedIntent().getStringExtra("activity");
    }
}
