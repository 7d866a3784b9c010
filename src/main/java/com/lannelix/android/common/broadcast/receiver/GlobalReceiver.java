/*
 * Broadcast receiver that logs every delivery and, when the action equals
 * FCMiscConst.ACTION_NETWORK_STATE, notifies the FCRuntime singleton that network state changed;
 * other actions are only logged.
 */
package com.lannelix.android.common.broadcast.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lannelix.android.common.FCRuntime;
import com.lannelix.android.common.constant.FCMiscConst;
import com.lannelix.android.common.util.FCLog;

public class GlobalReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        FCLog.i(this, "GlobalReceiver");
        if (intent.getAction().equals(FCMiscConst.ACTION_NETWORK_STATE))
        {
            FCRuntime.getInstance().onNetworkStateChanged();
        }
    }

}
