/*
 * Builds dialogs: a choose dialog on the given context, and a loading dialog in the
 * dialog_loading_com style whose message is a string resource id or plain text.
 */
package com.pelsalio.tangqu.utils;

import android.app.Activity;
import android.content.Context;

import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.ui.dialog.LoadingDialog;
import com.easemob.widget.DialogChoose;

public class DialogHelper {

    public static DialogChoose getChooseDialog(Context context) {
        return new DialogChoose(context);
    }

    /**
     * 获得进度对话框
     */
    public static LoadingDialog getLoadDialog(Activity context, int resid) {
        // Stays null if construction or setMessage throws, since the exception is only printed, so
        // callers must null-check the result.
        LoadingDialog dialog = null;
        try {
            dialog = new LoadingDialog(context, R.style.dialog_loading_com);
            dialog.setMessage(resid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    public static LoadingDialog getLoadDialog(Activity context, String message) {
        LoadingDialog dialog = null;
        try {
            dialog = new LoadingDialog(context, R.style.dialog_loading_com);
            dialog.setMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }
}
