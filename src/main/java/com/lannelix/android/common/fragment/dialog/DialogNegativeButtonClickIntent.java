/*
 * Builds a DIALOG_CANCELED broadcast, so a negative-button click reaches the same listeners as a
 * cancel. It is keyed by the owning fragment's or activity's hashCode and the dialog class. The
 * Intent constructor re-wraps a received one.
 */
package com.lannelix.android.common.fragment.dialog;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.broadcast.intent.BaseDialogIntent;

public class DialogNegativeButtonClickIntent extends BaseDialogIntent {
    public DialogNegativeButtonClickIntent(Intent intent) {
        super(intent);
    }

    public <T extends FCDialogFragment> DialogNegativeButtonClickIntent(int fragmentHash, Class<T> clz) {
        super(DIALOG_CANCELED, fragmentHash, clz);
    }
    
    public <T extends FCDialogFragment> DialogNegativeButtonClickIntent(Fragment fragment, Class<T> clz) {
        this(fragment.hashCode(), clz);
    }
    
    public <T extends FCDialogFragment> DialogNegativeButtonClickIntent(FCActivity activity, Class<T> clz) {
        this(activity.hashCode(), clz);
    }
}
