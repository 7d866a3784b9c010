/*
 * DialogFragment base whose dialog slides in from the bottom by default: it creates or reuses one
 * Dialog, places it at the bottom of the window, then hands it to the subclass's initDialog.
 */
package com.pelsalio.app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.StyleRes;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.pelsalio.app.utils.ViewUtil;
import com.pelsalio.tangqu.R;

public  abstract class CWDialog extends DialogFragment {

    protected  Dialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = createDialog();
        // Applied before initDialog, so a subclass may call setDialogGravity there to change it.
        setDialogGravity(Gravity.BOTTOM);
        initDialog(dialog);
        return dialog;
    }


    protected abstract void initDialog(Dialog dialog);

    /**
     * 设置dialog位于屏幕方位
     * @param gravity
     */
    protected void setDialogGravity(int gravity){
        dialog.getWindow().setGravity(gravity);
    }

    /**
     * 默认从底部划入动画
     * @return
     */
    @StyleRes
    protected int  getAnimStyle(){
        return R.style.BottomDialogStyle;
    }

    private Dialog createDialog(){
        // Reuses the dialog kept from an earlier onCreateDialog; a style of 0 means the default
        // dialog theme.
        if(dialog==null){
            int animStyle= getAnimStyle();
            if(animStyle!=0){
                dialog = new Dialog(getActivity(),animStyle);
            }else {
                dialog = new Dialog(getActivity());
            }

        }
        return dialog;
    }

    protected View inflateContentView(@LayoutRes int contentLayout) {
        View v= LayoutInflater.from(getActivity()).inflate(contentLayout, null);
        // The minimum width equals the window width so the content spans the screen, even though
        // inflating without a parent drops the root's layout params.
        v.setMinimumWidth(ViewUtil.getWindowWidth(getActivity()));
        return v;
    }

    public CWActivity getCWActivity() {
        return (CWActivity) getActivity();
    }
}
