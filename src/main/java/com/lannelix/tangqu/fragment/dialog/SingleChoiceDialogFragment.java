/*
 * Base for AlertDialog single-choice lists; subclasses supply the title, items, first checked
 * index and a click handler. On each tap the subclass handler runs first. A
 * DialogButtonClickIntent tagged with this fragment's component hash and runtime class, and
 * carrying the fragment arguments, is then sent by mContextDelegate's synchronous local broadcast.
 * The base itself never dismisses the dialog.
 */
package com.lannelix.tangqu.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.lannelix.android.common.fragment.dialog.DialogButtonClickIntent;
import com.lannelix.android.common.fragment.dialog.FCDialogFragment;
import com.lannelix.android.common.util.FCLog;

public abstract class SingleChoiceDialogFragment extends FCDialogFragment {

    @Override
    protected Dialog innerCreateDialog(Bundle savedInstanceState) {
        return onCreateDialogSingleChoice();
    }

    public Dialog onCreateDialogSingleChoice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getTitle())
                .setSingleChoiceItems(getItems(), getCheckedItem(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SingleChoiceDialogFragment.this.onClick(dialog, which);
                        // Built after onClick, so any changes the subclass makes to the arguments
                        // bundle are carried by the broadcast.
                        DialogButtonClickIntent button = new DialogButtonClickIntent(getComponentHash(), SingleChoiceDialogFragment.this.getClass());
                        button.putArguments(getArguments());
                        mContextDelegate.sendLocalBroadcastSync(button);
                    }
                });
        Dialog dialog = builder.create();
        FCLog.d(this, "dialog:" + dialog);
        return dialog;
    }

    protected abstract String getTitle();

    protected abstract CharSequence[] getItems();

    protected abstract int getCheckedItem();

    protected abstract void onClick(DialogInterface dialog, int which);
}
