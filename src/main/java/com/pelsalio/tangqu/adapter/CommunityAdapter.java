/*
 * Lists community boards (Plate). Each row shows the board name and, when the board has
 * sub-boards, a CommunitySubView of them. Tapping a sub-board opens the COMMUNITY_SUB page in
 * SimpleAty, passing the sub-board's id and name in a Bundle. The sub-view's expand callback
 * writes one flag that all rows of the adapter share.
 */
package com.pelsalio.tangqu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsalio.app.ui.CWViewHolder;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.Plate;
import com.pelsalio.tangqu.model.PlateSub;
import com.pelsalio.tangqu.ui.aty.SimpleAty;
import com.pelsalio.tangqu.ui.aty.SimpleBackPage;
import com.pelsalio.tangqu.ui.frag.SubCommunityFrag;
import com.pelsalio.tangqu.widget.CommunitySubView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 
 * 社区 板块列表
 * 
 */

public class CommunityAdapter extends BaseFooterAdpter<Plate> {
	private boolean isExpend; // 子版块是否展开
	
	public  CommunityAdapter(Context context){
		super(context);
	}
		
	@Override
	public View getViewNew(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		if (convertView == null || convertView.getTag() == null) {
			holder = new ItemHolder(mContext);
			convertView = holder.getConvertView();
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		
		Plate plate = getItem(position);
		if(plate != null){
			holder.tvTitle.setText(plate.getName());
			final List<PlateSub> _subs=plate.getPlateSubs();
			// Only a null list hides the strip; an empty list keeps it visible.
			if(_subs != null){
				holder.tabPlate.setVisibility(View.VISIBLE);
				holder.tabPlate.setItems(_subs);
				// A new listener is attached on each bind, so a recycled row reports clicks for
				// the board it currently shows.
				holder.tabPlate.setClickListener(new CommunitySubView.ClickListener() {
					@Override
					public void onClick(String id,String name) {
						// A blank id opens nothing.
						if (!StringUtils.isBlank(id)) {
							Bundle bundle = new Bundle();
							bundle.putString(SubCommunityFrag.TAG_FID, id);
							bundle.putString(SubCommunityFrag.TAG_TITLE, name);
							SimpleAty.showDetail(mContext, SimpleBackPage.COMMUNITY_SUB, bundle);
						} 
					}

					@Override
					public void expend(boolean _isExpend) {
						// Records the latest expand state from whichever row reported it, not a
						// state per board.
						isExpend = _isExpend;
					}
				});
			} else {
				holder.tabPlate.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	static class ItemHolder extends CWViewHolder {
		@ViewInject(R.id.tv_title)
		public TextView tvTitle;
		
		@ViewInject(R.id.tab_subviewt)
		public CommunitySubView tabPlate;

		public ItemHolder(Context context) {
			super(context, R.layout.list_item_community);
		}
	}

}
