/*
 * Shows a list of strings as single-choice rows, where checkedPos names the one row whose check
 * image is visible; -1, the starting value, shows none. Rows are reused through ItemHolder, which
 * is read back from the view's tag.
 */
package com.lannelix.tangqu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.tangqu.adapter.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ChoiceAdapter extends BaseAdapter{
	
	private List<String> mList;
	private Context mContext;
	
	private int checkedPos = -1;
	
	public ChoiceAdapter(Context mContext, List<String> list){
		
		this.mContext = mContext;
		this.mList = list;
	}
	
	public ChoiceAdapter(Context mContext, CharSequence[] list){
		
		this.mContext = mContext;
		// Each CharSequence is copied into a new list as its toString, so later changes to the
		// array do not reach the adapter.
		this.mList = new ArrayList<String>();
		for(CharSequence c : list)
			this.mList.add(c.toString());
	}
	
	public void setList(List<String> mList){
		this.mList = mList;
	}
	
	public void update(List<String> list){
		
		// The old list is emptied before being dropped, so a list the caller still holds is
		// cleared too. Passing the current list itself keeps its contents.
		if(mList != null && mList != list){
			mList.clear();
		}
		mList = list;
		this.notifyDataSetChanged();
	}
	
	/**
	 * 设置勾选哪个
	 */
	public void setCheck(int check_pos){
		
		// Does not call notifyDataSetChanged, so rows already on screen keep their old check until
		// the caller refreshes.
		checkedPos = check_pos;
	}
	
	/**
	 * 获取勾选哪个
	 */
	public int getCheckedPos(){
		
		return checkedPos;
	}
	
	@Override
	public int getCount() {
		
		return mList == null ? 0 : mList.size();
	}

	@Override
	public String getItem(int position) {

		// Null for a missing or empty list; for a non-empty list, an out-of-range position throws.
		return (mList != null && mList.size() != 0) ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(mList == null)
			return null;
		
		ItemHolder mHolder = null;
		if(convertView == null){
			
			mHolder = new ItemHolder(mContext, R.layout.item_choice);
			convertView = mHolder.getConvertView();
		}
		else
			mHolder = (ItemHolder)convertView.getTag();
		
		final String text = getItem(position);
		
		mHolder.tvChoice.setText(text);
		mHolder.imgChecked.setVisibility(checkedPos == position ? View.VISIBLE : View.INVISIBLE);
		
		return convertView;
	}
	
	static class ItemHolder extends BaseViewHolder{
		
		public ItemHolder(Context mContext, int resId) {
			
			super(mContext, resId);
		}
		
		/**
		 * Field initializers run after the super constructor returns, so these lookups happen once
		 * BaseViewHolder's constructor has finished.
		 */
		public TextView tvChoice = (TextView)findViewById(R.id.txt_choice);
		public ImageView imgChecked = (ImageView)findViewById(R.id.iv_checked);
	}
}
