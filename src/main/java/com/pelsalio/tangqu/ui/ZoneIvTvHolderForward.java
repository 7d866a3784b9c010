/*
 * Binds a forwarded text-and-picture post. initData fills the shared header. When content exists,
 * the forwarder's own text fills the expandable title, and the forwarded zone's author is handed
 * to initUserFrom.
 */
package com.pelsalio.tangqu.ui;

import android.content.Context;
import android.util.SparseBooleanArray;

import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.adapter.NinePicsAdapter;
import com.pelsalio.tangqu.model.UserZone;
import com.pelsalio.tangqu.model.Zone;
import com.pelsalio.tangqu.model.ZoneContent;
import com.pelsalio.tangqu.widget.NineGrid;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 *  图文混排 . 转发
 */
public class ZoneIvTvHolderForward extends ZoneViewHolder {
	@ViewInject(R.id.iv_grid_layout)
	private NineGrid ivGrid;//图片区域
	private NinePicsAdapter mAdapter;

	private final SparseBooleanArray mCollapsedStatus;
	private String[] picStrs;

	public ZoneIvTvHolderForward(Context context, int layoutId) {
		super(context, layoutId);
		mAdapter = new NinePicsAdapter(context);
		mCollapsedStatus = new SparseBooleanArray();
	}

	@Override
	public void updateView(Zone item, DisplayImageOptions options, int position) {
		initData(item, options);
		ZoneContent zoneContent = item.getContent();
		if (zoneContent != null) {
			// This reads the forwarding item's own text, not the text of the zone it forwards.
			expandableTitle.setText(zoneContent.getContent(),  mTitleCollapsedStatus, position);
			// When content is present, getToZone() must be non-null, or this line throws.
			initUserFrom(zoneContent.getToZone().getUserFrom());
		}
	}

	private void initUserFrom(UserZone userFrom) {
	}

}
