/*
 * A list adapter that shows one string per row, reusing recycled row views and their holders so
 * item_choose_dialog is inflated only when no view is passed in.
 */
package com.pelsalio.tq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelsalio.tangqu.R;
import com.pelsalio.tq.adapter.viewholder.ChooseDialogHolder;
import com.pelsalio.tq.base.CWAdapter;

public class ChooseDialogAdapter extends CWAdapter<String> {

	public ChooseDialogAdapter(Context context) {
		super(context);
	}

	@Override
	public View getViewNew(int position, View convertView, ViewGroup parent) {
		ChooseDialogHolder holder;
		if (convertView == null) {
			convertView = inflaterContertView(R.layout.item_choose_dialog);
			holder = new ChooseDialogHolder(convertView);
		} else {
			// The cast assumes the recycled view's tag is the holder built for it when the view
			// was first inflated.
			holder = (ChooseDialogHolder) convertView.getTag();
		}
		holder.tv.setText(getItem(position));
		return convertView;
	}
}
