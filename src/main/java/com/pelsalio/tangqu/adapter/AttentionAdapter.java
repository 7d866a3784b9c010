/*
 * Binds each followed user (UserZone) to a row of the attention list, reusing the ItemHolder kept
 * as a recycled view's tag. For each item it fills in the time, round avatar and nick, then works
 * out the title badge, city and role line. It hides or shows each piece so that empty fields leave
 * no stray separators. A null item, such as a position outside the data, leaves the row as it was.
 */
package com.pelsalio.tangqu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.app.ui.CWViewHolder;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.UserZone;
import com.pelsalio.tangqu.utils.IvLoadUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 关注列表
 * 
 */
public class AttentionAdapter extends BaseFooterAdpter<UserZone>{
	public AttentionAdapter(Context context) {
		super(context);
	}

	@Override
	public View getViewNew(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		// A view without a tag counts as fresh, so a new holder builds a row from
		// item_attention_list.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ItemHolder(mContext);
			convertView = holder.getConvertView();
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		UserZone uzone = getItem(position);
		if (uzone != null) {
			holder.tvTime.setText(uzone.getCreateTime());
			IvLoadUtil.getInstance().headRoundUri(uzone.getAvatar(), holder.ivUserHead, 45);
			holder.tvUserName.setText(uzone.getNick());
			// An empty title hides both the title text and its head line together.
			if(StringUtils.isEmpty(uzone.getTitleName())){
				holder.viewHeadLine.setVisibility(View.GONE);
				holder.tvUserTitle.setVisibility(View.GONE);
			}else{
				holder.viewHeadLine.setVisibility(View.VISIBLE);
				holder.tvUserTitle.setVisibility(View.VISIBLE);
				holder.tvUserTitle.setText(uzone.getTitleName());
			}
			// The badge is chosen by setting the level of the title's right-hand compound
			// drawable, which is index 2 of left, top, right, bottom. Verified users get 1, 2 or 3
			// by type, and unverified users get 4. A verified user of any other type leaves the
			// level unchanged. This runs even when the title is hidden.
			if(uzone.getIsV()==1){
				if(uzone.getType() ==Constants.USER_TYPE_TANG){
					holder.tvUserTitle.getCompoundDrawables()[2].setLevel(1);
				}else if(uzone.getType() ==Constants.USER_TYPE_DOCTOR){
					holder.tvUserTitle.getCompoundDrawables()[2].setLevel(2);
				}else if(uzone.getType() ==Constants.USER_TYPE_OTHER){
					holder.tvUserTitle.getCompoundDrawables()[2].setLevel(3);
				}
			}else{
				holder.tvUserTitle.getCompoundDrawables()[2].setLevel(4);
			}
			
			// The province name comes first. For a non-doctor user with no province, the part of
			// the address before the first '-' is used, so 'North-East' gives 'North'. If the
			// split throws, as on a null address, the whole address value is kept. Doctors never
			// fall back to the address.
			String city = uzone.getpName();
			if(uzone.getType() !=Constants.USER_TYPE_DOCTOR &&StringUtils.isEmpty(city)){
				try {
					city = uzone.getAddress().split("-")[0];
				} catch (Exception e) {
					city = uzone.getAddress();
				}
			}
			if(!StringUtils.isEmpty(city)){
				holder.tvCity.setVisibility(View.VISIBLE);
				holder.tvCity.setText(city);
			}else {
				holder.tvCity.setVisibility(View.GONE);
			}
			
			if(!StringUtils.isEmpty(uzone.getAttr())){
				holder.tvRoleName.setVisibility(View.VISIBLE);
				holder.tvRoleName.setText(uzone.getAttr());
			}else
				holder.tvRoleName.setVisibility(View.GONE);
			
			// The dot only separates city and role, so it shows only when both are present.
			if(!StringUtils.isEmpty(city) && !StringUtils.isEmpty(uzone.getAttr()))
				holder.ivPoint.setVisibility(View.VISIBLE);
			else
				holder.ivPoint.setVisibility(View.GONE);
			// With neither city nor role, the header row goes INVISIBLE rather than GONE, so it
			// keeps its space in the layout.
			if(StringUtils.isEmpty(city) && StringUtils.isEmpty(uzone.getAttr()))
				holder.llHead.setVisibility(View.INVISIBLE);	
			else
				holder.llHead.setVisibility(View.VISIBLE);	
			
		}

		return convertView;
	}
	
	/**
	 * Passes item_attention_list to CWViewHolder, whose getConvertView supplies the row view. Each
	 * ViewInject id names the view its field refers to.
	 */
	static class ItemHolder extends CWViewHolder {
		@ViewInject(R.id.head_line_zone)
		private View viewHeadLine;
		@ViewInject(R.id.iv_user_head)
		private ImageView ivUserHead;
		
		@ViewInject(R.id.tv_user_title)
		private TextView tvUserTitle;
		
		@ViewInject(R.id.tv_time)
		private TextView tvTime;
		@ViewInject(R.id.tv_user_name)
		private TextView tvUserName;
		
		@ViewInject(R.id.tv_city)
		private TextView tvCity;
		
		@ViewInject(R.id.tv_role_name)
		private TextView tvRoleName;
		
		@ViewInject(R.id.iv_point)
		private ImageView ivPoint;
		
		@ViewInject(R.id.ll_head)
		private View llHead;
		
		public ItemHolder(Context context) {
			super(context, R.layout.item_attention_list);
		}
	}
}
