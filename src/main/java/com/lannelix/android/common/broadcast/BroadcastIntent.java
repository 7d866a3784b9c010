/*
 * Wraps an Intent so a broadcast payload travels as one Bundle stored under the "args" extra;
 * putArguments writes it and getArguments reads it back. Subclasses reach the broadcast action
 * constants through FCBroadcastConst.
 */
package com.lannelix.android.common.broadcast;

import android.content.Intent;
import android.os.Bundle;

import com.lannelix.android.common.constant.FCBroadcastConst;

public class BroadcastIntent implements FCBroadcastConst
{
    protected Intent wrappedIntent;
    
    public BroadcastIntent(Intent intent)
    {
        // The intent is held, not copied, so later putArguments calls change the caller's intent.
        wrappedIntent = intent;
    }

    public BroadcastIntent(String action)
    {
        wrappedIntent = new Intent(action);
    }
    
    /**
     * @return : 获取参数值
     * */
    public Bundle getArguments()
    {
        // Returns null when no bundle was stored under "args".
        return wrappedIntent.getBundleExtra("args");
    }

    /**
     * @return : 获取intent
     * */
    public Intent getWrappedIntent()
    {
        return wrappedIntent;
    }
    /**
     * @param arguments : 设置参数值
     * */
    public void putArguments(Bundle arguments)
    {
        wrappedIntent.putExtra("args", arguments);
    }
}
