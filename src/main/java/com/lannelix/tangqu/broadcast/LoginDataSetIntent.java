/*
 * Builds a LOGIN_DATA_SET broadcast that carries two service strings, or wraps a received intent
 * so that a receiver can read them back under the same keys.
 */
package com.lannelix.tangqu.broadcast;

import android.content.Intent;

import com.lannelix.android.common.broadcast.BroadcastIntent;
import com.lannelix.android.common.constant.FCBroadcastConst;

public class LoginDataSetIntent extends BroadcastIntent
{
    public static final String USER_SERVICE = "user_service";
    public static final String PWD_SERVICE = "pwd_service";
    
    public LoginDataSetIntent(Intent intent)
    {
        super(intent);
    }
    
    public LoginDataSetIntent(String userService, String pwdService)
    {
        // super sets the action first, and then setData writes both extras into wrappedIntent; a
        // null argument is stored as a null extra.
        super(FCBroadcastConst.LOGIN_DATA_SET);
        setData(userService, pwdService);
    }
    
    private void setData(String userService, String pwdService)
    {
        wrappedIntent.putExtra(USER_SERVICE, userService);
        wrappedIntent.putExtra(PWD_SERVICE, pwdService);
    }
}
