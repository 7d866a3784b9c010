package com.pelsalio.tq.interf;

import com.pelsalio.tangqu.ui.dialog.LoadingDialog;

/**
 * A screen that shows and hides one loading dialog, so its pages can do it through the host.
 */
public interface DialogControl {

    LoadingDialog showLoadDialog();

    LoadingDialog showLoadDialog(int resid);

    LoadingDialog showLoadDialog(String text);

    void hideLoadDialog();
}
