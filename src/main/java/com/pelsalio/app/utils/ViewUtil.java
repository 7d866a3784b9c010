/*
 * Reads the default display's width through the activity's window manager, and hides the soft
 * keyboard for an edit field's window.
 */
package com.pelsalio.app.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Window width and the soft keyboard.
 */
public class ViewUtil {

    public static int getWindowWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics fills the metrics object in place, and widthPixels follows the current
        // orientation.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static void hideInputMethod(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The field only supplies the window token, so it does not need focus.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
