/*
 * Shows a titled row with a summary text and a right arrow. init inflates user_info_item into the
 * row and then binds the annotated views. A title can carry a red star marking it as required.
 * setSummaryOrColor sets the summary and then asks isSummaryEmpty, which treats empty text and the
 * two prompt strings as empty, to pick its color.
 */
package com.pelsalio.tangqu.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 
 * @Description: 自定的UI布局：标题、摘要和右侧箭头
 *
 */
public class UserInfoItem extends CWRelativeLayout {
	
	@ViewInject (R.id.title)
	private TextView tvTitle;
	
	@ViewInject (R.id.itemCount)
	private TextView tvItemCount;
	
	@ViewInject (R.id.chevron)
	private ImageView ivRightArrow;
	
    private Context mContext;


	public UserInfoItem(Context context, AttributeSet attrs, int theme) {
		super(context, attrs, theme);
	}
	
	public UserInfoItem(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public UserInfoItem(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context, LayoutInflater inflater,
			AttributeSet attrs) {
		super.init(context, inflater, attrs);
		inflater.inflate(R.layout.user_info_item, this);
		// Injection runs after inflation so the ids resolve to the inflated views.
		ViewUtils.inject(this,this);
		mContext = context;
	}
	
	public void setTitle(String title){
		tvTitle.setText(title);
	}
	
	/**
	 * With isRequired set, the title gets " *" with a red star; an empty or null title then sets
	 * null text.
	 */
	public void setTitle(String title,boolean isRequired){
		if(isRequired){
			tvTitle.setText(getFormatStr(mContext,title));
		}else{
			tvTitle.setText(title);
		}
		
	}
	
	public void setTitle(int resId){
		tvTitle.setText(this.getResources().getString(resId));
	}
	
	
	public void setSummary(String summary) {
		 tvItemCount.setText(summary);
	}
	
	/**
	 * Returns the text trimmed, unlike the raw text that isSummaryEmpty compares.
	 */
	public String getSummary(){
		return tvItemCount.getText().toString().trim();
	}
	
	public void setIvRightShow(boolean isShow) {
		ivRightArrow.setVisibility(isShow?VISIBLE:INVISIBLE);
	}
	
	/**
	 * Order matters here: the text is set first because isSummaryEmpty reads it back from the
	 * view. So "请选择" gets color c_6, and any other non-empty text gets c_3.
	 */
	public void setSummaryOrColor(String summary) {
		tvItemCount.setText(summary);
		if(isSummaryEmpty()){
			tvItemCount.setTextColor(getResources().getColor(R.color.c_6));
		}else{
			tvItemCount.setTextColor(getResources().getColor(R.color.c_3));
		}
	}
	
	public void setIvRightGone() {
		ivRightArrow.setVisibility(GONE);
	}
	
	private SpannableStringBuilder getFormatStr(Context mCurContext,String content){
		SpannableStringBuilder spanStr = null;
		if(!TextUtils.isEmpty(content))
		{
			String space = " ";
			String str = "*";
			String formatStr = content + space + str;
			int starIndex = content.length() + space.length();
			spanStr = new SpannableStringBuilder(formatStr);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(mCurContext.getResources().getColor(R.color.red));
			if (starIndex != -1) {
				spanStr.setSpan(redSpan, starIndex,
						starIndex + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
		return spanStr;
	}
	
	/**
	 * Returns true for empty text or for an exact match of either prompt string; any other text
	 * counts as filled in.
	 */
	public boolean isSummaryEmpty(){
		boolean isEmpty = false;
		String summary = tvItemCount.getText().toString();
		if(StringUtils.isEmpty(summary)||"请输入".equals(summary)||"请选择".equals(summary)){
			isEmpty = true;
			
		}
		return isEmpty;
		
	}
	
}
