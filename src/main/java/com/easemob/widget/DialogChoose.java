/*
 * Two-button confirm dialog. The constructor inflates the layout and wires both buttons, so the
 * chained with... setters can fill in the title, detail, button labels and listener before show().
 * A click on either button dismisses the dialog and then calls the matching listener method, if a
 * listener was set.
 */
package com.easemob.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pelsalio.tangqu.R;

public class DialogChoose extends Dialog implements View.OnClickListener {
	
	private TextView tvTitle,tvDetail;
	private Button btnLeft,btnRight;
	private OnSureListener mListener;
	private View mDialogView;

	public DialogChoose(Context context) {
		super(context, R.style.dialog_tran);
		init(context);
	}

	public DialogChoose(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window is stretched to fill its parent in both directions. The attributes are
		// written back with setAttributes for the change to apply.
		WindowManager.LayoutParams params = getWindow().getAttributes();  
        params.height = WindowManager.LayoutParams.MATCH_PARENT;   
        params.width = WindowManager.LayoutParams.MATCH_PARENT;   
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(true);
        // setCancelable(false) runs after setCanceledOnTouchOutside(true), so this last call
        // leaves the dialog not cancelable.
        setCancelable(false);
	}

	private void init(Context context) {
		mDialogView = View.inflate(context, R.layout.dialog_single, null);
		tvTitle = (TextView)mDialogView.findViewById(R.id.tv_title);
		tvDetail = (TextView)mDialogView.findViewById(R.id.tv_detail);
		btnLeft = (Button)mDialogView.findViewById(R.id.btn_left);
		btnRight = (Button)mDialogView.findViewById(R.id.btn_right);
		setContentView(mDialogView);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
	}

	public DialogChoose withTitle(CharSequence msg) {
		tvTitle.setText(msg);
		return this;
	}

	public DialogChoose withDetail(CharSequence msg) {
		tvDetail.setText(msg);
		return this;
	}
	
	public DialogChoose withLeftTxet(CharSequence msg) {
		btnLeft.setText(msg);
		return this;
	}
	
	public DialogChoose withRightTxet(CharSequence msg) {
		btnRight.setText(msg);
		return this;
	}

	public DialogChoose withListener(OnSureListener listener) {
		mListener = listener;
		return this;
	}

	public interface OnSureListener {
		void left();
		void Right();
	}

	@Override
	public void onClick(View v) {
	    // The dialog is dismissed before any listener call, even when no listener is set.
	    dismiss();
		if (v == btnLeft) {
			if (mListener != null) {
				dismiss();
				mListener.left();
			}
		}else if (v == btnRight) {
			if (mListener != null) {
				dismiss();
				mListener.Right();
			}
		}
	}

}
