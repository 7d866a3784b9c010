/*
 * A full-width input bar popup, 50 dp high, that slides in from the bottom. The constructor
 * inflates pupop_input_et, sends the send label's clicks to the caller's listener and schedules a
 * soft keyboard toggle. getText returns the typed text.
 */
package com.lannelix.tangqu.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.util.UIUtils;

public class InputSendPopupWindow extends PopupWindow {

	private Context mContext;
	private EditText et;
	private TextView tvSend;
	private View main;
	private InputMethodManager imm;
	/**
	 * Created on the constructing thread, which must have a Looper; it posts the keyboard toggle.
	 */
	private Handler handler = new Handler();

	public InputSendPopupWindow(Context context, View.OnClickListener onClickListener) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		main = inflater.inflate(R.layout.pupop_input_et, null);
		tvSend = (TextView) main.findViewById(R.id.tv_send);
		et = (EditText) main.findViewById(R.id.edittext_content);

		// This runs before mContext is set. The Runnable reads mContext only when the handler runs
		// it, after the constructor returns.
		popupInputMethodWindow();

		mContext = context;

		tvSend.setOnClickListener(onClickListener);

		// 设置弹出窗体的View
		this.setContentView(main);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(UIUtils.dip2pix(50));
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
	}

	private void popupInputMethodWindow() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The show flags are 0, and the HIDE flags apply only when the keyboard is already
				// visible; otherwise the toggle shows it.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 0);
	}

	public String getText() {
		return et.getText().toString();
	}

}
