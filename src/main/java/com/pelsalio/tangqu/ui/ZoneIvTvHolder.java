/*
 * Binds a post made of text and pictures. Unlike the meal, link and post holders, it does not
 * check the forward type: any item with content gets the body. Empty text hides the expandable
 * title. The pictures fill a nine-cell grid whose cells open a preview at the tapped index.
 */
package com.pelsalio.tangqu.ui;

import android.content.Context;
import android.view.View;

import com.pelsalio.app.utils.StringUtils;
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

/**
 *  单图文混排
 */
public class ZoneIvTvHolder extends ZoneViewHolder {
	@ViewInject(R.id.iv_grid_layout)
	private NineGrid ivGrid;//图片区域
	private NinePicsAdapter mAdapter;
	private String[] picStrs;

	public ZoneIvTvHolder(Context context, int layoutId) {
		super(context, layoutId);
		mAdapter = new NinePicsAdapter(context);
	}

	@Override
	public void updateView(Zone item, DisplayImageOptions options, int position) {
		initData(item, options);
		ZoneContent zoneContent = item.getContent();
		if (zoneContent != null) {
			initPicTxtView(zoneContent, position);
		}
	}

	private void initPicTxtView(ZoneDetail detail, int position) {
		if (detail != null) {
			// StringUtils.isEmpty decides between setting the text and hiding the title, so an
			// empty post shows no blank title row.
			if(!StringUtils.isEmpty(detail.getContent())){
				expandableTitle.setText(detail.getContent(), mTitleCollapsedStatus, position);
			} else {
				expandableTitle.setVisibility(View.GONE);
			}
			List<Pic> _pics = detail.getPics();
			// The grid is shown only when there is at least one picture; the URL array is then
			// rebuilt in list order, so cell i previews picStrs[i].
			if(_pics != null && _pics.size() > 0){
				ivGrid.setVisibility(View.VISIBLE);
				picStrs = new String[_pics.size()];
				for(int i = 0; i < _pics.size(); i++){
					picStrs[i] = _pics.get(i).getUrl();
				}
				if(mAdapter == null){
					mAdapter = new NinePicsAdapter(mContext);
				}
				mAdapter.setList(_pics);
				ivGrid.setAdapter(mAdapter);
				ivGrid.setOnItemClickListerner(new NineGrid.OnItemClickListerner() {
					@Override
					public void onItemClick(View v, int position) {
						// Uses the clicked cell's position, not the list position, together with
						// the URL array as it stands at click time.
						UIHelper.showImagePreview(mContext, position, picStrs);
					}
				});
			}else {
				ivGrid.setVisibility(View.GONE);
			}

		}
	}

}
