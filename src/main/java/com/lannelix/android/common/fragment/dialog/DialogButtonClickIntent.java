/*
 * Builds the DIALOG_BUTTON_CLICKED broadcast that a dialog sends on a positive click. The intent
 * is keyed by the hashCode of the owning fragment or activity and by the dialog class. The Intent
 * constructor re-wraps a received broadcast as this type.
 */
package com.lannelix.android.common.fragment.dialog;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.broadcast.intent.BaseDialogIntent;

public class DialogButtonClickIntent extends BaseDialogIntent {
    public <T extends FCDialogFragment> DialogButtonClickIntent(int fragmentHash, Class<T> clz) {
        super(DIALOG_BUTTON_CLICKED, fragmentHash, clz);
    }
    
    public DialogButtonClickIntent(Intent intent) {
        super(intent);
    }

    public <T extends FCDialogFragment> DialogButtonClickIntent(Fragment fragment, Class<T> clz) {
        this(fragment.hashCode(), clz);
    }
    
    public <T extends FCDialogFragment> DialogButtonClickIntent(FCActivity activity, Class<T> clz) {
        this(activity.hashCode(), clz);
    }
}
