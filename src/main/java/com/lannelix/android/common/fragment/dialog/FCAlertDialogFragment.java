/*
 * Builds a standard AlertDialog from overridable title, message and button-label hooks. Button
 * clicks become synchronous local broadcasts carrying the owner's component hash, the dialog class
 * and the fragment arguments. A hook that returns null leaves that part out, so by default there
 * is no title or message. Both buttons get the localized cancel and ok labels.
 */
package com.lannelix.android.common.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.delegate.context.FCDialogFragmentDelegate;

public class FCAlertDialogFragment extends FCDialogFragment {
	protected String getMessage() {
	    return null;
	}
	
	protected String getNegativeButtonLabel() {
	    return getString(R.string.cancel);
	}
	
	protected String getPositiveButtonLabel() {
	    return getString(R.string.ok);
	}
	
	protected String getTitle() {
	    return null;
	}

    @Override
    protected Dialog innerCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final String title = getTitle();
        final String message = getMessage();
        final String negativeButtonLabel = getNegativeButtonLabel();
        final String positiveButtonLabel = getPositiveButtonLabel();
        if( title != null) {
            builder.setTitle(title);
        }
        if( message != null) {
            builder.setMessage(message);
        }
        if( negativeButtonLabel != null) {
            builder.setNegativeButton(negativeButtonLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onNegativeButtonClick();
                }
            });
        }
        if( positiveButtonLabel != null) {
            builder.setPositiveButton(positiveButtonLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onPositiveButtonClick();
                }
            });
        }
    
        Dialog dialog = builder.create();
        // Touching outside does not close the dialog, so the user closes it with a button, or with
        // back when cancelable() allows it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
    

    @Override
	protected FCDialogFragmentDelegate onCreateDelegate() {
		return new FCDialogFragmentDelegate(this);
	}
	
	/**
	 * Dismisses the dialog and then calls onCancel, which sends a DialogCancelIntent through
	 * sendLocalBroadcast. After that it sends DIALOG_CANCELED synchronously, so a listener for
	 * both actions gets two notifications for one click.
	 */
	protected void onNegativeButtonClick() {
	    dismiss();
	    //call FCDialogFragment#onCancel
	    onCancel();
	    DialogNegativeButtonClickIntent intent = new DialogNegativeButtonClickIntent(getComponentHash(), getClass());
	    // The receiver gets the same arguments the dialog was shown with, alongside the component
	    // hash and class.
	    intent.putArguments(getArguments());
	    mContextDelegate.sendLocalBroadcastSync(intent);
	}
	
	/**
	 * Dismisses without calling onCancel, so DIALOG_BUTTON_CLICKED is the only broadcast sent.
	 */
	protected void onPositiveButtonClick() {
	    dismiss();
	    DialogButtonClickIntent intent = new DialogButtonClickIntent(getComponentHash(), getClass());
	    intent.putArguments(getArguments());
	    mContextDelegate.sendLocalBroadcastSync(intent);
	}
}
