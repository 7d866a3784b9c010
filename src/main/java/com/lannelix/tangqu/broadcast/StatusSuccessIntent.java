/*
 * Builds a STATUS_SUCCESS broadcast with no extras, or wraps a received one; the action itself is
 * the whole message.
 */
package com.lannelix.tangqu.broadcast;

import android.content.Intent;

import com.lannelix.android.common.broadcast.BroadcastIntent;
import com.lannelix.android.common.constant.FCBroadcastConst;

public class StatusSuccessIntent extends BroadcastIntent
{   
    public StatusSuccessIntent(Intent intent)
    {
        super(intent);
    }
    
    public StatusSuccessIntent()
    {
        super(FCBroadcastConst.STATUS_SUCCESS);
    }
}
