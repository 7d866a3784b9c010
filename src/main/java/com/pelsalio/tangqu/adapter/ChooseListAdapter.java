/*
 * Lists named choices and puts a check mark on at most one row: the one whose position equals
 * checkedPos.
 */
package com.pelsalio.tangqu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.app.ui.CWViewHolder;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.ChooseListItem;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 선택리스트 접옵터
 * 
 */
public class ChooseListAdapter extends BaseListAdapter<ChooseListItem> {
	/**
	 * -1 matches no position, so nothing is checked until setCheckIndex is called.
	 */
	private int checkedPos = -1;

	public ChooseListAdapter(Context context) {
		super(context);
	}

	/**
	 * Only stores the index. The mark moves on the next bind, for example after
	 * notifyDataSetChanged.
	 */
	public void setCheckIndex(int index){
		checkedPos = index;
	}
	
	@Override
	protected View getViewNew(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		if(convertView == null){
			holder = new ItemHolder(mContext);
			convertView = holder.getConvertView();
		}else{
			holder = (ItemHolder) convertView.getTag();
		}
		
		ChooseListItem item = getItem(position);
		if(item != null){
			holder.tvName.setText(item.getName());
		}
		// INVISIBLE rather than GONE keeps the mark's space, so names line up whether a row is
		// checked or not.
		holder.imgChecked.setVisibility(checkedPos == position ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
	
	static class ItemHolder extends CWViewHolder {

		@ViewInject(R.id.tv_type_name)
		public TextView tvName;
		@ViewInject(R.id.iv_checked)
		public ImageView imgChecked;

		public ItemHolder(Context context) {
			super(context, R.layout.item_choose_list);
		}

	}
}
