/*
 * Base for alert dialogs whose only content is a NumberPicker. Subclasses give the range and
 * starting value, and as the registered change listener they track the chosen value themselves.
 */
package com.lannelix.tangqu.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.NumberPicker;

import com.lannelix.android.common.fragment.dialog.FCAlertDialogFragment;

public abstract class NumberPickerDialogFragment extends FCAlertDialogFragment implements NumberPicker.OnValueChangeListener {
    protected NumberPicker numberPicker;

    @Override
    protected void afterViewsInflate(Dialog dialog) {
        super.afterViewsInflate(dialog);
        // Reuses a picker already created by an earlier call instead of making a new one each time
        // the views are inflated.
        if(numberPicker == null){
            numberPicker = new NumberPicker(getActivity());
        }
        numberPicker.setOnValueChangedListener(this);
        numberPicker.setMinValue(getMinValue());
        numberPicker.setMaxValue(getMaxValue());
        numberPicker.setValue(getValue());
        ((AlertDialog)dialog).setView(numberPicker);
    }
    
    protected abstract int getMinValue();
    protected abstract int getMaxValue();
    protected abstract int getValue();
}
