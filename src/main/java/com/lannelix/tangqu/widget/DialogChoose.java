/*
 * A two-button choice dialog built from the dialog_single layout. The constructors inflate the
 * layout and wire both buttons, and the chainable with* methods set the title, the detail text and
 * the callback. A button click dismisses the dialog, then calls left() or Right() on the listener
 * if one is set.
 */
package com.lannelix.tangqu.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pelsalio.tangqu.R;

public class DialogChoose extends Dialog implements View.OnClickListener{
	private View mDialogView;
	private TextView tvTitle;
	private TextView tvDetail;
	private Button btnLeft;
	private Button btnRight;
	private OnSureListener mListener;
	/**
	 * Callback for the two buttons: left() goes with btn_left and Right() with btn_right.
	 */
	public interface OnSureListener {
		
		public abstract void left();
		public abstract void Right();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stretches the dialog window to the full screen width and height; this is applied in
		// onCreate, so it takes effect when the dialog is first shown.
		WindowManager.LayoutParams p = getWindow().getAttributes(); 
		p.height = WindowManager.LayoutParams.MATCH_PARENT;   
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(p);
		setCanceledOnTouchOutside(true);
		setCancelable(false);
	}

	public DialogChoose(Context context) {
		super(context, R.style.dialog_tran);
		init(context);
	}

	public DialogChoose(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	/**
	 * Builds a dialog with the dialog_tran style, the same as the one-argument constructor; each
	 * call returns a new dialog.
	 */
	public static DialogChoose getInstance(Context context) {

		return new DialogChoose(context);
	}

	/**
	 * Both constructors call this, so withTitle and withDetail can be used right after
	 * construction, before show().
	 */
	private void init(Context context) {
		mDialogView = View.inflate(context, R.layout.dialog_single, null);
		tvTitle=(TextView)mDialogView.findViewById(R.id.tv_title);
		tvDetail=(TextView)mDialogView.findViewById(R.id.tv_detail);
		btnLeft=(Button)mDialogView.findViewById(R.id.btn_left);
		btnRight=(Button)mDialogView.findViewById(R.id.btn_right);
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


	
	public DialogChoose withListener(OnSureListener mListener) {
		this.mListener = mListener;
		return this;
	}

	
	@Override
	public void onClick(View v) {
		// Dismissal runs first, so either button closes the dialog even when no listener was set.
		dismiss();
		if (v == btnLeft) {
			if(mListener!=null){
				mListener.left();
			}
		}else if (v == btnRight) {
			if(mListener!=null){
				mListener.Right();
			}
		}
	}
}
