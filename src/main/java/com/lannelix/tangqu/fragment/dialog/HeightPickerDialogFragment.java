/*
 * Number-picker dialog for height over 50–260. It starts from the stored user height and saves the
 * picked value when the positive button is pressed.
 */
package com.lannelix.tangqu.fragment.dialog;

import android.widget.NumberPicker;

import com.lannelix.tangqu.logic.UserLogic;

public class HeightPickerDialogFragment extends NumberPickerDialogFragment {
    protected int height;

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        height = newVal;
    }

    @Override
    protected int getMinValue() {
        return 50;
    }

    @Override
    protected int getMaxValue() {
        return 260;
    }

    @Override
    protected String getTitle() {
        return "选择身高(cm)";
    }

    @Override
    protected void onPositiveButtonClick() {
        // height stays 0 until the picker reports a change, so confirming without scrolling saves
        // nothing. Scrolling to 171 and then confirming saves 171.
        if(height != 0){
            UserLogic.getInstance().saveHeight(height);
        }
        super.onPositiveButtonClick();
    }

    @Override
    protected int getValue() {
        return  UserLogic.getInstance().getHeight();
    }
    
    
}
