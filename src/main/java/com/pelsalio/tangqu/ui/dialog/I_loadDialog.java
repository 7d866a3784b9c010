/*
 * Declares showing a loading dialog with no message, a resource-id message or a text message, and
 * hiding it.
 */
package com.pelsalio.tangqu.ui.dialog;

/**
 * 加载提示框操作
 */
public interface I_loadDialog {

	public LoadingDialog showLoadDialog();
	
	public LoadingDialog showLoadDialog(final int resId);
	
	public LoadingDialog showLoadDialog(final String msgStr);

	public void hideLoadDialog();

}
