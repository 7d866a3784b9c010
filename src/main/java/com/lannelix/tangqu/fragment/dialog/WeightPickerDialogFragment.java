/*
 * Number-picker dialog for weight in kilograms over 20–200. It starts from the stored user weight
 * and saves the picked value when the positive button is pressed.
 */
package com.lannelix.tangqu.fragment.dialog;

import android.widget.NumberPicker;

import com.lannelix.tangqu.logic.UserLogic;

public class WeightPickerDialogFragment extends NumberPickerDialogFragment {
    private int weight;

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        weight = newVal;
    }

    @Override
    protected int getMinValue() {
        return 20;
    }

    @Override
    protected int getMaxValue() {
        return 200;
    }

    @Override
    protected String getTitle() {
        return "选择体重(kg)";
    }

    @Override
    protected int getValue() {
        return  UserLogic.getInstance().getWeight();
    }

    @Override
    protected void onPositiveButtonClick() {
        // weight stays 0 until the picker reports a change, so confirming the untouched picker
        // saves nothing. Moving it to 65 and confirming saves 65.
        if(weight != 0){
            UserLogic.getInstance().saveWeight(weight);
        }
        super.onPositiveButtonClick();
    }
    
    
}
