/*
 * A bottom-anchored comment input popup. The constructor inflates popu_edittext, hands the send
 * button's clicks to the caller's listener, schedules a soft keyboard toggle and gives the window
 * a half-transparent dark background. Touches above pop_layout dismiss the popup. getText returns
 * what was typed, for the caller to read when send is clicked.
 */
package com.lannelix.tangqu.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.pelsalio.tangqu.R;

public class EditTextPopupWindow extends PopupWindow {

	private Context mContext;
	private EditText commentEditText;
	private Button btnSend;
	private View mMenuView;
	private InputMethodManager imm;
	/**
	 * Created on the thread that builds the popup, which needs a Looper; it posts the keyboard
	 * toggle.
	 */
	private Handler handler = new Handler();

	public EditTextPopupWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popu_edittext, null);
		btnSend = (Button) mMenuView.findViewById(R.id.btn_comment_send);
		commentEditText = (EditText) mMenuView.findViewById(R.id.et_comment);

		// This runs before mContext is assigned. It works because the posted Runnable reads
		// mContext only later, after the constructor has finished.
		popupInputMethodWindow();

		mContext = context;

		btnSend.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				// The top of pop_layout is the boundary, and only ACTION_UP above it dismisses.
				// For example, with the top at 300 px, lifting a finger at y = 120 closes the
				// popup, while at y = 400 it stays open.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Every touch that reaches the root view is consumed, whether or not it dismissed
				// the popup.
				return true;
			}
		});
	}

	private void popupInputMethodWindow() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The show flags are 0 and the two HIDE flags are the hide flags, which apply only
				// when the keyboard is already up; otherwise the toggle shows it.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 0);
	}
	
	/**
	 * The text is read from the field on each call; the popup keeps no copy of it.
	 */
	public String getText(){
		return commentEditText.getText().toString();
	}
	
}
