/*
 * Broadcast intent carrying the START_UPDATE_CLIENT action; the Intent constructor rewraps a
 * received one so its arguments can be read.
 */
package com.lannelix.android.common.broadcast;

import android.content.Intent;

/**
 * 用来启动更新客户端的Intent
 */
public class StartUpdateClitentIntent extends BroadcastIntent
{
    public StartUpdateClitentIntent()
    {
        super(START_UPDATE_CLIENT);
    }

    public StartUpdateClitentIntent(Intent intent)
    {
        super(intent);
    }

}
