/*
 * Shows a privacy notice with one checkbox and a send button, and hands the checkbox state to a
 * listener when send is tapped. Both constructors inflate and inject the layout at once, so the
 * chained withSetShare and withListener calls can run before show(). Tapping send dismisses the
 * dialog first and then calls OnShareListener.send with the checked state; with no listener set,
 * the tap only dismisses.
 */
package com.pelsalio.tangqu.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ZoneShareDlg extends Dialog implements View.OnClickListener {

	@ViewInject(R.id.btn_send)
	private Button btnSend;
	@ViewInject(R.id.txt_title)
	private TextView tvTitle;
	@ViewInject(R.id.cb_share)
	private CheckBox cbShare;

	private OnShareListener mListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		p.width = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(p);
	}

	public ZoneShareDlg(Context context) {
		super(context, R.style.dialog_tran);
		initDialog(context);
	}

	public ZoneShareDlg(Context context, int theme) {
		super(context, theme);
		initDialog(context);
	}

	private void initDialog(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_zone_share, null);
		// Injection has to come before the next lines, because tvTitle and btnSend stay null until
		// ViewUtils fills them from the inflated view.
		ViewUtils.inject(this, view);
		setContentView(view);
		// The notice says health data is private and visible only to the user by default, and that
		// turning on the switch below makes it visible to all friends.
		tvTitle.setText("健康数据涉及个人隐私，默认是不公开仅自己可见，如需公开让所有朋友可见，请打开下方的按钮");
		btnSend.setOnClickListener(this);
	}

	public ZoneShareDlg withSetShare(boolean is) {
		cbShare.setChecked(is);
		return this;
	}

	public ZoneShareDlg withListener(OnShareListener mListener) {
		this.mListener = mListener;
		return this;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (mListener != null) {
			mListener.send(cbShare.isChecked());
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		dismiss();
	}

	public interface OnShareListener {
		public void send(boolean is);
	}
	
	/**
	 * Maps char 12288 to 32 and shifts each char from 65281 to 65374 down by 65248, so 65281
	 * becomes 33; all other chars pass unchanged, and a null input throws.
	 */
	public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i< c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i]> 65280&& c[i]< 65375)
               c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
     }
}
