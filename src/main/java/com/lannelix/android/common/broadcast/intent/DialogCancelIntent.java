/*
 * Broadcast intent with action DIALOG_CANCELED that names a dialog class and the hash of its
 * owning component. The Fragment and FCActivity constructors pass the owner's hashCode() to the
 * int constructor. A receiver's match(owner, clazz) then compares against that same value.
 */
package com.lannelix.android.common.broadcast.intent;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.constant.FCBroadcastConst;
import com.lannelix.android.common.fragment.dialog.FCDialogFragment;

public class DialogCancelIntent extends BaseDialogIntent
{
    public <T extends FCDialogFragment> DialogCancelIntent(Fragment fragment,
                                Class<T> clazz)
    {
        this(fragment.hashCode(), clazz);
    }

    public <T extends FCDialogFragment> DialogCancelIntent(FCActivity activity,
                                Class<T> clazz)
    {
        this(activity.hashCode(), clazz);
    }

    public DialogCancelIntent(Intent originIntent)
    {
        super(originIntent);
    }

    /**
     * The int is stored as the component hash, so it must equal hashCode() of whichever activity
     * or fragment later calls match.
     */
    public <T extends FCDialogFragment> DialogCancelIntent(int dialogHashCode, Class<T> clazz)
    {
        super(FCBroadcastConst.DIALOG_CANCELED, dialogHashCode, clazz);
    }
}
