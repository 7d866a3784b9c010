/*
 * Confirmation dialog asking whether to log out, with an empty negative-button override.
 */
package com.lannelix.tangqu.fragment.dialog;

import com.lannelix.android.common.fragment.dialog.FCAlertDialogFragment;

public class LogoutDialog extends FCAlertDialogFragment{
    
    @Override
    protected String getMessage() {
        return "确定退出登录？";
    }
    
    @Override
    protected void onNegativeButtonClick() {
    }
}
