/*
 * Binds a meal entry in the zone feed. The shared header is filled by initData; only items with
 * forward type 0 and non-null content also get the text, a meal-type label with its icon level,
 * and the picture grid. The picture URLs are kept in an array, so tapping a grid cell opens a
 * preview at that cell's index.
 */
package com.pelsalio.tangqu.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.adapter.NinePicsAdapter;
import com.pelsalio.tangqu.model.Pic;
import com.pelsalio.tangqu.model.Zone;
import com.pelsalio.tangqu.model.ZoneContent;
import com.pelsalio.tangqu.model.ZoneDetail;
import com.pelsalio.tangqu.utils.UIHelper;
import com.pelsalio.tangqu.widget.NineGrid;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ZoneFoodHolder extends ZoneViewHolder {

	@ViewInject(R.id.tv_meal_type)
	private TextView tvMealType;
	@ViewInject(R.id.iv_grid_layout)
	private NineGrid ivGrid;//图片区域
	private NinePicsAdapter mAdapter;
	/**
	 * Rebuilt on each bind that has pictures; the click listener reads this field when tapped, so
	 * the preview uses the URLs of the item that was bound last.
	 */
	private String[] picStrs;

	public ZoneFoodHolder(Context context, int layoutResource) {
		super(context, layoutResource);
		mAdapter = new NinePicsAdapter(mContext);
	}

	@Override
	public void updateView(Zone item, DisplayImageOptions options, int position) {
		initData(item, options);
		ZoneContent zoneContent = item.getContent();
		// Other forward types get only what initData sets.
		if (item.getForwardType() == 0 && zoneContent != null) {
			initMealView(zoneContent,position);
		}
	}

	private void initMealView(ZoneDetail record,int position) {
		expandableTitle.setText(record.getContent(),  mTitleCollapsedStatus, position);
		tvMealType.setText(getTypeName(record.getType()));
		// Index 0 of getCompoundDrawables is the left drawable, so the layout must give the label
		// one. Its level is set to the raw meal type, so a level-list drawable can show a
		// different icon for each meal.
		tvMealType.getCompoundDrawables()[0].setLevel(record.getType());

		List<Pic> _pics = record.getPics();
		// A null or empty picture list hides the grid entirely instead of showing an empty area.
		if (_pics != null && _pics.size() > 0) {
			ivGrid.setVisibility(View.VISIBLE);
			picStrs = new String[_pics.size()];
			for (int i = 0; i < _pics.size(); i++) {
				picStrs[i] = _pics.get(i).getUrl();
			}
			mAdapter.setList(_pics);
			ivGrid.setAdapter(mAdapter);
			ivGrid.setOnItemClickListerner(new NineGrid.OnItemClickListerner() {
				@Override
				public void onItemClick(View v, int position) {
					// This position is the tapped cell's index, which shadows the list position
					// passed to initMealView.
					UIHelper.showImagePreview(mContext, position, picStrs);
				}
			});
		} else {
			ivGrid.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps the four meal constants to labels; any other value gives an empty string, so the label
	 * shows blank.
	 */
	public String getTypeName(int type) {
		String typeName = "";
		switch (type) {
		case Constants.MEAL_TYPE_BREAKFAST:
			typeName = "早餐";
			break;
		case Constants.MEAL_TYPE_LUNCH:
			typeName = "午餐";
			break;
		case Constants.MEAL_TYPE_DINNER:
			typeName = "晚餐";
			break;
		case Constants.MEAL_TYPE_SNACK:
			typeName = "加餐";
			break;
		}

		return typeName;
	}
}
