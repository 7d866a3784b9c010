/*
 * Lists consultations through BaseListFragment. In normal mode it pages through
 * getConsultationList. In search mode it sends the key from onSearch to searchCommunity with type
 * 2 and broadcasts the result count to CommitySearchFrag. The search flag is set in onCreate from
 * BUNDLE_SEARCH. It also selects the adapter mode and a separate cache prefix, so search results
 * and the normal list never share a cache entry.
 */
package com.pelsalio.tq.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;

import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.tq.adapter.ConsultationAdapter;
import com.pelsalio.tq.base.BaseListFragment;
import com.pelsalio.tq.interf.OnSearchRequestListener;
import com.pelsalio.tq.model.Consultation;
import com.pelsalio.tq.model.ConsultationList;
import com.pelsalio.tq.network.NetworkApi;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.ui.EmptyLayout;
import com.lannelix.tangqu.UniApplication;
import com.lannelix.tangqu.utils.UIHelper;

import java.io.Serializable;

public class ConsultationListFrag extends
		BaseListFragment<Consultation> implements OnSearchRequestListener{

	private String searchStr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Without arguments, search stays false and the fragment acts as the plain list.
		if (args != null) {
			search = args.getBoolean(CommitySearchFrag.BUNDLE_SEARCH, false);
		}
	}

	@Override
	protected ConsultationAdapter getListAdapter() {
		return new ConsultationAdapter(getActivity(), search);
	}

	@Override
	protected String getCacheKeyPrefix() {
		return search ? "TAG_SEARCH_COMMUNITY_CONSULTATION_"
				: "TAG_CONSULTATION_LIST_";
	}

	@Override
	protected ConsultationList parseList(String result) {
		ConsultationList _datas = JSONUtils.fromJson(result,
				ConsultationList.class);
		// Only search mode with a parsed result reports a count, taken from getCount.
		if (_datas!=null && search) {
			updateResultNum(_datas.getCount());
		}
		return _datas;
	}

	@Override
	protected ConsultationList readList(Serializable seri) {
		return (ConsultationList) seri;
	}

	private boolean search;
	public static final String CONSULTATION_SEARCH_NUM = "CONSULTATION_SEARCH_NUM";

	@Override
	protected void sendRequestData() {
		// In search mode, loading a page goes through searchConsultation, so nothing is requested
		// until onSearch has stored a key.
		if (search) {
			searchConsultation();
		} else {
			NetworkApi.newInstance().getConsultationList(mCurrentPage,
					callback, null);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Consultation consultation = mAdapter.getItem(position);
		// A null item at this position is ignored; otherwise its id opens the detail screen.
		if (consultation != null) {
			UIHelper.showConsultationDetail(getActivity(), consultation.getId());
		}
	}

	protected ConsultationList readData(Serializable seri) {
		return (ConsultationList) seri;
	}

	@Override
	public void onSearch(String str) {
		// Stores the key so that later page loads in sendRequestData reuse it.
		this.searchStr = str;
		searchConsultation();
	}

	/**
	 * Searches with type 2 for the current page. With no key set yet, it hides the error layout and
	 * sends no request.
	 */
	private void searchConsultation() {
		if (!StringUtils.isEmpty(searchStr)) {
			NetworkApi.newInstance().searchCommunity(searchStr,
					2, mCurrentPage,
					callback, null);
		} else {
			mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		}
	}

	private void updateResultNum(final int num) {
		Intent intent = new Intent("ACTION_SEARCH_RESULT_NUM");
		// Type 1 tells CommitySearchFrag to put the count on the consultation label.
		intent.putExtra(CommitySearchFrag.SERACH_TYPE, 1);
		intent.putExtra(CONSULTATION_SEARCH_NUM, num);
		LocalBroadcastManager.getInstance(UniApplication.context())
				.sendBroadcast(intent);
	}
}
