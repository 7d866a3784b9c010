/*
 * Community tab list built on BaseListFrag. It requests the tab data and turns each response,
 * whether from network JSON or from a cached Serializable, into a Forums object held in mForums.
 * The list header holds an ad banner and an auto-scrolling strip of hot post titles. Both are
 * filled in executeOnLoadFinish from the latest mForums before the base class finishes the load.
 * Banner rotation is tied to the fragment's resume and pause.
 */
package com.pelsalio.tangqu.ui.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.adapter.CommunityAdapter;
import com.pelsalio.tangqu.base.BaseListFrag;
import com.pelsalio.tangqu.model.AdInfo;
import com.pelsalio.tangqu.model.Forums;
import com.pelsalio.tangqu.model.Plate;
import com.pelsalio.tangqu.model.PostBase;
import com.pelsalio.tangqu.net.RequestUtil;
import com.pelsalio.tangqu.ui.NetHolderView;
import com.pelsalio.tangqu.ui.aty.SimpleAty;
import com.pelsalio.tangqu.ui.aty.SimpleBackPage;
import com.pelsalio.tangqu.widget.AspectRatio;
import com.pelsalio.tangqu.widget.AutoScrollView;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.pelsalio.tangqu.widget.CWRelativeLayout;
import com.pelsalio.tangqu.widget.banner.Banner;
import com.pelsalio.tangqu.widget.banner.CBViewHolderCreator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TabCommunityFrag extends BaseListFrag<Plate> {
	/**
	 * Last parsed or restored result. Both parseList and readList overwrite it so that
	 * executeOnLoadFinish can build the header from whichever source loaded.
	 */
	private Forums mForums;
	private Banner<AdInfo> convenientBanner;
	private AutoScrollView viewTop;
	@Override
	protected void setActionBar(CWActionBar actionBar) {
		actionBar.setSearchBtn(new View.OnClickListener() {
			public void onClick(View v) {
				SimpleAty.showDetail(getActivity(), SimpleBackPage.SEARCH_POST);
			}
		});
	}
	
	@Override
	protected String getCacheKeyPrefix() {
		// Prefix under which the base class keys this tab's cached list data.
		return "TAG_COMMUNITY_TAB_";
	}

	@Override
	protected void sendRequestData() {
		RequestUtil.newInstance().getCommunityTab(null,
				getRequestTag(),successListener, errorListener);
	}
	
	@Override
	protected boolean getSingle() {
		return true;
	}
	
	@Override
	protected boolean needShowHead() {
		return true;
	}
	
	@Override
	protected boolean headViewNoScroll() {
		return true;
	}
	
	@Override
	protected View initHeaderView() {
		View _headerView = LayoutInflater.from(getActivity()).inflate( R.layout.list_header_community_tab,  null);
		CWRelativeLayout layoutView = (CWRelativeLayout)_headerView.findViewById(R.id.ad_layout);
		// Gives the ad area a fixed aspect ratio from this constant, so its size follows the
		// available width rather than the banner content.
		layoutView.setRatio(AspectRatio.makeAspectRatio(0.3864734172821045, true));
		
		// executeOnLoadFinish, onResumeLoad and onPauseLoad dereference these two fields, so
		// initHeaderView must run before any of them.
		convenientBanner = (Banner<AdInfo>)_headerView.findViewById(R.id.convenientBanner);
		viewTop = (AutoScrollView)_headerView.findViewById(R.id.view_tops);
		
		return _headerView;
	}
	

	@Override
	protected Forums parseList(String result) {
		mForums = JSONUtils.fromJson(result, Forums.class);
		return mForums;
	}

	@Override
	protected Forums readList(Serializable seri) {
		mForums =  (Forums) seri;
		return mForums;
	}
	
	@Override
	protected void executeOnLoadFinish() {
		if(mForums!=null){
			
			List<AdInfo> _ads = mForums.getAds();
			// The banner is given pages only when there is at least one ad; an empty or null list
			// leaves it untouched.
			if (_ads != null && _ads.size() > 0) {
				convenientBanner.setPages(
				        new CBViewHolderCreator<NetHolderView>() {
				          @Override
				          public NetHolderView createHolder() {
				            return new NetHolderView();
				          }
				      },_ads)
				      .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
			}

			List<PostBase> hotTitles = new ArrayList<PostBase>();
			if (mForums.getHots() != null && mForums.getHots().size() >0 ) {
				// The break comes after the add, so at most six titles are kept: with ten hot
				// posts, indices 0 through 5 are added and the loop stops at i = 5.
				for (int i = 0; i < mForums.getHots().size(); i++) {
					hotTitles.add(mForums.getHots().get(i));
					if (i > 4)
						break;
				}
				viewTop.setTexts(hotTitles, R.layout.view_autoscroll_text2, new AutoScrollView.ClickListener() {
					
					@Override
					public void onClick(PostBase item) {
						if(item != null){
							Bundle bundle = new Bundle();
							// The post id travels under PostDetailFrag.TAG_FID to the post detail
							// page.
							bundle.putString(PostDetailFrag.TAG_FID, item.getId());
							SimpleAty.showDetail(getActivity(), SimpleBackPage.POST_DETAIL, bundle);
						}
					}
				});
			}
		}
		// Called last so the header is already populated when the base class completes its own
		// load handling.
		super.executeOnLoadFinish();
	}
	
	@Override
	protected void onResumeLoad() {
		// Rotation runs only while the fragment is resumed; onPauseLoad stops it again.
		convenientBanner.startTurning(3000);
	}
	
	@Override
	protected void onPauseLoad() {
		convenientBanner.stopTurning();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	protected CommunityAdapter getListAdapter() {
		return new CommunityAdapter(getBaseActivity());
	}
}
