/*
 * Shows a bottom-anchored comment box and hands the entered text to an OnOkListener when send is
 * tapped. The view is inflated and injected in the constructor, so setInput can set the hint
 * before showing. initDialog then wires the button, the length filter and the window. onClick
 * removes tabs and line breaks with replaceBlank and passes on only non-empty text.
 */
package com.pelsalio.tangqu.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.pelsalio.app.ui.CWDialog;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.app.utils.ViewUtil;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.inter.EditLenInputFilter;
import com.pelsalio.tangqu.widget.CWEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发送评论/回复弹出框
 */
public class InputCommentDialog extends CWDialog implements View.OnClickListener {
	@ViewInject(R.id.dialag_input_et)
	private CWEditText etInput;
	@ViewInject(R.id.dialag_send_btn)
	private Button okBtn;

	private Context mContext = null;
	private View dialogView;
	private OnOkListener mListener;

	/**
	 * The context must be an Activity because it is cast to get the window width.
	 */
	public InputCommentDialog(Context context) {
		mContext = context;
		dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_input_comment, null);
		dialogView.setMinimumWidth(ViewUtil.getWindowWidth((Activity) context));
		ViewUtils.inject(this, dialogView);
		etInput.requestFocus();
	}
	
	private String commentStr;

	public void setInput(String userId, String nick){
		// If StringUtils.toInt returns a non-zero value, the hint becomes a reply; zero, or the
		// default 0, gives a comment hint.
		if(StringUtils.toInt(userId, 0) == 0){
			etInput.setHint("评论:" + nick);
		}else{
			etInput.setHint("回复:" + nick);
		}
	}

	public InputCommentDialog withListener(OnOkListener mListener) {
		this.mListener = mListener;
		return this;
	}

	@Override
	public void onClick(View v) {
		if (v == okBtn) {
			commentStr = etInput.getText().toString().trim();
			commentStr = InputCommentDialog.replaceBlank(commentStr);
			if (!StringUtils.isEmpty(commentStr)) {
				// With no listener set, non-empty text is neither sent nor dismissed.
				if (mListener != null) {
					dismiss();
					mListener.onOk(commentStr.trim());
				}
			} else {
				AppContext.showToast("您没有输入内容");
			}
		}

	}

	@Override
	protected void initDialog(final Dialog dialog) {
		okBtn.setOnClickListener(this);
		etInput.setFilters(new InputFilter[] {new EditLenInputFilter(250)});

		Window dialogWindow = dialog.getWindow();
		// The keyboard shows as the dialog opens, and the window sits at offset 0,0 from the
		// bottom-left.
		dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		// 设置布局放到底部
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		dialogWindow.setAttributes(lp);

		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.setContentView(dialogView);
	}

	/**
	 * Removes only tabs, CR and LF, keeping spaces, so "a\nb c" becomes "ab c"; null gives "".
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			Pattern p = Pattern.compile("\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	public interface OnOkListener {
		public void onOk(String content);
	}
}
