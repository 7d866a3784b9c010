/*
 * Wraps a broadcast intent for the EM_CMD action that carries a command type and a sender string
 * as extras. The Intent constructor wraps a received intent instead, so a receiver can read the
 * same keys.
 */
package com.lannelix.tangqu.broadcast;

import android.content.Intent;

import com.lannelix.android.common.broadcast.BroadcastIntent;
import com.lannelix.android.common.constant.FCBroadcastConst;

public class EMCmdIntent extends BroadcastIntent
{
    /**
     * Extra keys shared by sender and receiver; a reader must look up these same constants.
     */
    public static final String EM_CMD_TYPE = "em_cmd_type";
    public static final String EM_CMD_FROM = "em_cmd_from";
    
    public EMCmdIntent(Intent intent)
    {
        super(intent);
    }
    
    public EMCmdIntent(int emCmdType, String emFrom)
    {
        super(FCBroadcastConst.EM_CMD);
        setData(emCmdType, emFrom);
    }
    
    private void setData(int emCmdType, String emFrom)
    {
        wrappedIntent.putExtra(EM_CMD_TYPE, emCmdType);
        wrappedIntent.putExtra(EM_CMD_FROM, emFrom);
    }
}
