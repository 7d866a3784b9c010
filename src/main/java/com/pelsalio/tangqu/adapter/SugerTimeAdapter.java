/*
 * Fills a list of buttons, each labelled with a time slot from a SugerTime item. It also stores a
 * selected index for callers to read and set.
 */
package com.pelsalio.tangqu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelsalio.app.ui.CWViewHolder;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.SugerTime;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SugerTimeAdapter extends BaseListAdapter<SugerTime> {

	public SugerTimeAdapter(Context context) {
		super(context);
	}

	/**
	 * Selected row index; it holds -1 until setCheckIndex is called.
	 */
	private int checkIndex = -1;

	public int getCheckIndex() {
		return checkIndex;
	}

	public void setCheckIndex(int checkIndex) {
		this.checkIndex = checkIndex;
	}

	@Override
	protected View getViewNew(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		// Views without a holder tag are inflated anew rather than cast.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ItemHolder(mContext);
			convertView = holder.getConvertView();
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		SugerTime item = getItem(position);

		if (item != null) {
			// Only the label is set here.
			holder.foodTime.setText(item.getSugertime());
		}
		return convertView;
	}
	static class ItemHolder extends CWViewHolder {

		public ItemHolder(Context context) {
			super(context,R.layout.item_suger_time);
		}

		@ViewInject(R.id.btn_suger_time)
		public Button foodTime;
	}
}
