/*
 * Shows a list of posts as a vertical ticker, with one title per child view, sliding in from the
 * bottom and out to the top. setTexts stores the list and listener and rebuilds the children.
 * Because auto-start is off, flipping begins only from that rebuild or from resumeAutoScroll.
 */
package com.pelsalio.tangqu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.PostBase;

import java.util.List;

public class AutoScrollView extends ViewFlipper {

	private Context mContext;

	private List<PostBase> list;
	private ClickListener mClickListener;

	public AutoScrollView(Context context) {
		super(context);
		mContext = context;
		initFlipper();
	}

	public AutoScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initFlipper();
	}

	private void initFlipper() {
		setInAnimation(mContext, R.anim.slide_in_from_bottom);
		setOutAnimation(mContext, R.anim.slide_out_to_top);
		// The interval is in milliseconds, so each title stays for 2 s.
		setFlipInterval(2000);
		setAutoStart(false);
	}

	public void setTexts(List<PostBase> textList, int txtLayoutId,
			ClickListener listener) {
		list = textList;
		mClickListener = listener;
		initData(txtLayoutId);
	}

	private void initData(int txtLayoutId) {
		if (getCount() > 0) {
			removeAllViews();
			for (int i = 0; i < getCount(); i++) {
				// The layout's root must be a TextView or the cast throws; inflating without a
				// parent drops the root's layout_* attributes.
				TextView txtItem = (TextView) LayoutInflater.from(mContext)
						.inflate(txtLayoutId, null);
				if (txtItem == null) {
					txtItem = new TextView(mContext);
				}
				final PostBase item = list.get(i);
				// A null entry gets no child, so there can be fewer children than getCount().
				if (item != null) {
					txtItem.setText(item.getTitle());
					txtItem.setClickable(false);
					if (mClickListener != null) {
						txtItem.setClickable(true);
						txtItem.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								mClickListener.onClick(item);
							}
						});
					}
					addView(txtItem);
				}
			}
			// A single title is shown without flipping.
			if (getCount() > 1) {
				startFlipping();
			}
		}
	}

	public void resumeAutoScroll() {
		startFlipping();
	}

	public void stopAutoScroll() {
		stopFlipping();
	}

	/**
	 * Counts the stored list, not the child views, and is 0 before setTexts.
	 */
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public interface ClickListener {
		void onClick(PostBase data);
	}
}
