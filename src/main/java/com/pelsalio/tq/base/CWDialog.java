/*
 * Base for dialog fragments shown at the bottom of the screen. It builds a plain Dialog with the
 * theme from getAnimStyle, anchors its window to the bottom, and hands it to the subclass's
 * initDialog for content. inflateContentView lets subclasses fill the full window width.
 */
package com.pelsalio.tq.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.pelsalio.tangqu.R;
import com.pelsalio.app.utils.ViewUtil;

public abstract class CWDialog extends DialogFragment {
    protected Dialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = createDialog();
        setDialogGravity(Gravity.BOTTOM);
        initDialog(dialog);
        return dialog;
    }

    /**
     * Needs dialog to be set, so it is called only after createDialog.
     */
    protected void setDialogGravity(int gravity) {
        dialog.getWindow().setGravity(gravity);
    }

    protected int getAnimStyle() {
        return R.style.BottomDialogStyle;
    }

    /**
     * Reuses an existing dialog; a theme id of 0 from getAnimStyle falls back to the default
     * dialog theme.
     */
    private Dialog createDialog() {
        if (dialog == null) {
            int themeResId = getAnimStyle();
            if (themeResId != 0) {
                dialog = new Dialog(getActivity(), themeResId);
            } else {
                dialog = new Dialog(getActivity());
            }
        }
        return dialog;
    }

    /**
     * 初始化布局
     */
    protected abstract void initDialog(Dialog dialog);

    /**
     * Minimum width equals the window width, so the content spans the screen.
     */
    protected View inflateContentView(int resId) {
        View view = LayoutInflater.from(getActivity()).inflate(resId, null);
        view.setMinimumWidth(ViewUtil.getWindowWidth(getCWActivity()));
        return view;
    }

    public CWActivity getCWActivity() {
        return (CWActivity) getActivity();
    }
}
