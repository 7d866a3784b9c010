/*
 * Shows a plain list of strings in a choice dialog, one TextView per row.
 */
package com.pelsalio.tangqu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 选择Dialog
 * 
 */
public class ChooseDialogAdapter extends BaseListAdapter<String> {

	public ChooseDialogAdapter(Context context) {
		super(context);
	}

	@Override
	protected View getViewNew(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		// Each row is inflated once and then reused. The holder is stored as the view's tag, so a
		// recycled view skips both inflation and injection.
		if (convertView == null || convertView.getTag() == null) {
			convertView = View.inflate(mContext, R.layout.list_item_choose_dialog, null);
			holder = new ItemViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}

		String text = getItem(position);
		holder.tvItem.setText(text);

		return convertView;
	}

	public class ItemViewHolder {
		@ViewInject(R.id.tv_choose_item)
		public TextView tvItem;

		/**
		 * ViewUtils.inject fills tvItem from the given row view by its annotated id.
		 */
		public ItemViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}
}
