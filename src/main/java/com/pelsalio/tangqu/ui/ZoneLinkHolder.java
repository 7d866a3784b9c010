/*
 * Binds a shared-link entry. For items with forward type 0 and non-null content, it stores the
 * link URL and shows the optional text, the link image and the title. Every bind sets a click
 * listener on the link area that opens BaseWebAty with the stored URL in its extras bundle.
 */
package com.pelsalio.tangqu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseWebAty;
import com.pelsalio.tangqu.model.Zone;
import com.pelsalio.tangqu.model.ZoneContent;
import com.pelsalio.tangqu.model.ZoneDetail;
import com.pelsalio.tangqu.utils.IvLoadUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ZoneLinkHolder extends ZoneViewHolder {

	@ViewInject(R.id.tv_link_title)
	private TextView tvLinkTitle;
	@ViewInject(R.id.view_link)
	private View layoutLink;
	@ViewInject(R.id.ic_link)
	private ImageView ivLink;
	
	/**
	 * Written only by initLinkView and read when the link area is clicked.
	 */
	private String linkUrl;
	public ZoneLinkHolder(Context context, int layoutResource) {
		super(context, layoutResource);
	}

	@Override
	public void updateView(Zone item, DisplayImageOptions options, int position) {
		initData(item, options);
		ZoneContent zoneContent = item.getContent();
		if(item.getForwardType() == 0 && zoneContent != null){
			initLinkView(zoneContent, position );
		}
		// A new listener replaces the last one on each bind; it reads linkUrl at click time, not
		// at bind time.
		layoutLink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString(BaseWebAty.BUNDLE_KEY_URL, linkUrl);
				showActivity(mContext, BaseWebAty.class, bundle);
			}
		});
	}

	/**
	 * No new-task flag is added, so the context passed in must be an Activity context for
	 * startActivity to work.
	 */
	public void showActivity(Context aty, Class<?> cls, Bundle extras){
		Intent intent = new Intent();
		intent.putExtras(extras);
		intent.setClass(aty, cls);
		aty.startActivity(intent);
	}
	private void initLinkView(ZoneDetail zoneDetail, int position) {
		linkUrl = zoneDetail.getLinkUrl();
		// 这里判断是否显示expandableTitle
		String linkContent = zoneDetail.getContent();
		// Empty link text hides the title row; the image and title below are still filled.
		if(StringUtils.isEmpty(linkContent)){
			expandableTitle.setVisibility(View.GONE);
		}else {
			expandableTitle.setText(linkContent, mTitleCollapsedStatus, position);
		}
		IvLoadUtil.getInstance().normalUri(zoneDetail.getLinkImg(),ivLink);
		tvLinkTitle.setText(zoneDetail.getTitle());
	}
}
