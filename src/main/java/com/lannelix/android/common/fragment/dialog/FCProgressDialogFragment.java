/*
 * Shows a translucent dialog with no title bar, using the view_dialog layout. Both the progress
 * bar's tag and the title text are set from getMessage, which is empty by default. Subclasses
 * change the look through getDialogStyle and the text through getMessage.
 */
package com.lannelix.android.common.fragment.dialog;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelsalio.tangqu.R;

public abstract class FCProgressDialogFragment extends FCDialogFragment {

    AnimationDrawable anim;
    /**
     * 获取dialog的样式
     */
    protected int getDialogStyle() {
        return android.R.style.Theme_Translucent_NoTitleBar;
    }

    /**
     * 控制dialog显示的信息
     * 默认为空
     * 子类可以重写此方法，实现自己的信息提示
     */
    protected String getMessage() {
        return "";
    }
    
    @Override
    protected Dialog innerCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getFCActivity(), getDialogStyle());
        dialog.setContentView(LayoutInflater.from(getFCActivity()).inflate(R.layout.view_dialog, null));
        // isCancelable reflects the setCancelable(cancelable()) call in FCDialogFragment.onCreate,
        // which runs before the dialog is built.
        dialog.setCancelable(isCancelable());
        dialog.setCanceledOnTouchOutside(false);
        ProgressBar progressBar = (ProgressBar)dialog.findViewById(R.id.progress_view);
        progressBar.setTag(getMessage());
        TextView tvTitle =(TextView)dialog.findViewById(R.id.tv_title);
        tvTitle.setText(getMessage());
        return dialog;
    }
    
    @Override
    protected void afterViewsInflate(Dialog dialog) {
        super.afterViewsInflate(dialog);
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
}
