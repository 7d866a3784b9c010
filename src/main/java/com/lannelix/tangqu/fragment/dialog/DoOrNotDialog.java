/*
 * Bottom-sheet confirm or cancel prompt. Cancel only dismisses. Confirm dismisses and then sends
 * the dialog's own arguments (title, button text, dialogId) in a DialogButtonClickIntent through
 * sendLocalBroadcastSync. The title and confirm label come from the arguments and override the
 * layout only when they are not empty.
 */
package com.lannelix.tangqu.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.fragment.dialog.DialogButtonClickIntent;
import com.lannelix.android.common.fragment.dialog.FCDialogFragment;

public class DoOrNotDialog extends FCDialogFragment{
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_do;
	private TextView txt_cancel;
	
	/**
	 * doStr replaces the confirm button text when it is not empty; dialogId only travels back in
	 * the broadcast.
	 */
	public static Bundle newBundle(String title,String doStr,int dialogId){
		Bundle bundle=new Bundle();
		bundle.putString("title", title);
		bundle.putString("doStr", doStr);
		bundle.putInt("dialogId", dialogId);
		return bundle;
	}
	
	/**
	 * Works only after innerCreateDialog has bound txt_title.
	 */
	public void setTitle(String title) {
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(title);
	}

	@Override
	protected Dialog innerCreateDialog(Bundle arg0) {
		dialog = createDialog();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_do_or_not, null);
		view.setMinimumWidth(getActivity().getWindowManager().getDefaultDisplay().getWidth());
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_do = (TextView) view.findViewById(R.id.txt_do);
		txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		
		txt_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		txt_do.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arguments are passed on unchanged, so the receiver sees the same dialogId
				// that newBundle stored.
				dialog.dismiss();
				DialogButtonClickIntent dialogButtonClickIntent=new DialogButtonClickIntent(getComponentHash(), DoOrNotDialog.this.getClass());
				dialogButtonClickIntent.putArguments(getArguments());
				mContextDelegate.sendLocalBroadcastSync(dialogButtonClickIntent);
			}
		});
		
		Window dialogWindow = dialog.getWindow();
		// Bottom-left gravity with zero offsets, together with the full-display minimum width,
		// lays the sheet along the bottom edge.
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		lp.x = 0;
		lp.y = 0;

		dialogWindow.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.setContentView(view);
		
		// Missing keys fall back to "", which keeps the layout's own title visibility and button
		// text.
		String title=getArguments().getString("title", "");
        String doStr=getArguments().getString("doStr", "");
        if (!TextUtils.isEmpty(title)) {
			txt_title.setVisibility(View.VISIBLE);
			txt_title.setText(title);
		}
        if (!TextUtils.isEmpty(doStr)) {
			txt_do.setText(doStr);
		}

		return dialog;
	}

	@Override
	protected boolean cancelable() {
		return true;
	}
	
	@Override
	protected void afterViewsInflate(Dialog dialog) {
		super.afterViewsInflate(dialog);
	}
	
	/**
	 * Subclasses can override this to change the dialog style.
	 */
	protected Dialog createDialog() {
		return new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
	}

}
