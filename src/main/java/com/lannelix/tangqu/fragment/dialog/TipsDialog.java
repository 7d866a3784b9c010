/*
 * Prompt with an optional title, tip text, and confirm and cancel actions, placed vertically
 * centred near the left edge. With the no-argument constructor the views are inflated only in
 * innerCreateDialog, so setters called before then hit null fields. Each button dismisses the
 * dialog first and then calls the listener set for it, if any.
 */
package com.lannelix.tangqu.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.fragment.dialog.FCDialogFragment;
import com.lannelix.android.common.util.UIUtils;

/**
 * Centred tips dialog built by chaining setters; its views exist from construction with a context.
 */
public class TipsDialog extends FCDialogFragment{
	private Context mContext;
	private View dialogView;
	private TextView tvTitle;
	private View viewTopLine;
	private TextView tvTips;
	private TextView tvOk;
	private TextView tvCancel;
	private View.OnClickListener doListener;
	private View.OnClickListener cancelListener;
	/**
	 * Horizontal window offset applied in afterViewsInflate. Both constructors set it from
	 * UIUtils.dip2pix(30).
	 */
	private int leftMargin = 0;
	
	public TipsDialog(){
		leftMargin = UIUtils.dip2pix(30);
	}
	
	public TipsDialog(Context ctx){
		mContext = ctx;
		
		initViews(ctx);
		leftMargin = UIUtils.dip2pix(30);
	}
	
	private void initViews(Context ctx){
		dialogView = LayoutInflater.from(ctx).inflate(R.layout.dialog_tips, null);
		tvTitle = (TextView) dialogView.findViewById(R.id.txt_title);
		viewTopLine = dialogView.findViewById(R.id.top_line);
		tvTips = (TextView) dialogView.findViewById(R.id.txt_tips);
		tvOk = (TextView) dialogView.findViewById(R.id.txt_do);
		tvCancel = (TextView) dialogView.findViewById(R.id.txt_cancel);
	}
	
	@Override
	protected Dialog innerCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(),R.style.TipsDialogStyle);
		// Covers the no-argument constructor, where no views exist yet. Views built by the context
		// constructor are kept, so text set on them beforehand survives.
		if(dialogView == null){
			initViews(getActivity());
		}
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TipsDialog.this.dismiss();
				if(cancelListener != null){
					cancelListener.onClick(v);
				}
			}
		});
		tvOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TipsDialog.this.dismiss();
				if(doListener != null ){
					doListener.onClick(v);
				}
			}
		});
		dialog.setContentView(dialogView);
		return dialog;
	}
	
	@Override
	protected void afterViewsInflate(Dialog dialog) {
		Window dialogWindow = dialog.getWindow();
		// Centred vertically and anchored left, then moved right by lp.x, so the dialog sits
		// leftMargin pixels from the left edge.
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = leftMargin;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
	}
	
	
	public TipsDialog setTitle(String title){
		// A non-empty title shows both the title and the line beneath it. An empty or null title
		// hides both.
		if(!TextUtils.isEmpty(title)){
			tvTitle.setVisibility(View.VISIBLE);
			viewTopLine.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
		}else{
			tvTitle.setVisibility(View.GONE);
			viewTopLine.setVisibility(View.GONE);
		}
		return this;
	}
	
	public TipsDialog setDoStr(String doStr){
		// An empty or null label keeps whatever text the layout gives the confirm button.
		if(!TextUtils.isEmpty(doStr)){
			tvOk.setText(doStr);
		}
		return this;
	}
	
	public TipsDialog setTips(String tips){
		// Empty or null tips leave the tips view untouched rather than hiding it.
		if(!TextUtils.isEmpty(tips)){
			tvTips.setVisibility(View.VISIBLE);
			tvTips.setText(tips);
		}
		return this;
	}
	
	public TipsDialog setOnOkClick(View.OnClickListener l){
		doListener = l;
		return this;
	}
	
	public TipsDialog setOnCancelClick(View.OnClickListener l){
		cancelListener = l;
		return this;
	}
	
}
