/*
 * Shows a paged list of the current user's saved items, of either knowledge or question type. The
 * base list fragment drives loading. sendRequestData asks for page mCurrentPage, and parseList or
 * readList turn the reply or a cached object into a ListMyCollect. The cache key prefix depends on
 * the type, so the two lists keep separate caches. Tapping an item opens its detail screen for a
 * result, and a RESULT_OK that carries data reloads from page 1.
 */
package com.lannelix.tangqu.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.tq.adapter.UserCollectAdapter;
import com.pelsalio.tq.base.BaseListFragment;
import com.pelsalio.tq.model.ListMyCollect;
import com.pelsalio.tq.model.PostNew;
import com.pelsalio.tq.network.NetworkApi;
import com.pelsalio.tq.ui.activity.ConsultationDetailAty;
import com.pelsalio.tq.ui.activity.PostDetailAty;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.logic.UserLogic;

import java.io.Serializable;

public class ListMyCollectFrag extends BaseListFragment<PostNew> {
	
	/**
	 * The adapter is built from this value, so whatever mType holds when getListAdapter runs sets
	 * the starting type.
	 */
	private int mType = Constants.TYPE_QUESTION;// 1--糖知识； 2--糖问答
	private static final int request_code_for_delete_collect = 1;

	/**
	 * If the adapter exists, switching type resets to page 1, tells the adapter the new type,
	 * empties it and requests again. If the adapter does not exist yet, only the field changes.
	 */
	public void setType(int type) {
		mType = type;
		if(mAdapter != null){
			mCurrentPage = 1;
			((UserCollectAdapter) mAdapter).setType(type);
			mAdapter.clear();
			sendRequestData();
		}
	}
	
	@Override
	protected UserCollectAdapter getListAdapter() {
		return new UserCollectAdapter(getActivity(), mType);
	}

	@Override
	protected String getCacheKeyPrefix() {
		// Knowledge gets the knoeledge prefix; every other type gets the question prefix.
		return Constants.TYPE_KNOWLEDGE == mType ? "TAG_COLLECT_LIST_MY_"+"_knoeledge_"+"_" :"TAG_COLLECT_LIST_MY_"+"_question_"+"_";
	}

	@Override
	protected ListMyCollect parseList(String result) {
		return JSONUtils.fromJson(result,
				ListMyCollect.class);
	}

	@Override
	protected ListMyCollect readList(Serializable serializable) {
		return (ListMyCollect) serializable;
	}
	
	public void refresh() {
		mCurrentPage = 1;
		sendRequestData();
	}
	
	@Override
	protected void sendRequestData() {
		NetworkApi.newInstance().getMyCollectList(UserLogic.getInstance().getUserId(),
				mType, mCurrentPage, callback, mActivity);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is zero-based, and a null item opens nothing in either branch.
		PostNew item = mAdapter.getItem(position);// 从zero算起
		if(Constants.TYPE_KNOWLEDGE == mType){
			if (item != null) {
				Intent intent = new Intent(getActivity(), PostDetailAty.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", item.getId());
				bundle.putString("title", item.getTitle());
				// The type extra marks this as a saved post. The question branch sends the
				// consultation value instead.
				bundle.putInt("type", Constants.DELETE_TYPE_POST_COLLECT);
				intent.putExtras(bundle);
				startActivityForResult(intent, request_code_for_delete_collect);
			}
		}else{
			if (item != null) {
				Intent intent = new Intent(getActivity(), ConsultationDetailAty.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", item.getId());
				bundle.putString("title", item.getTitle());
				bundle.putInt("type", Constants.DELETE_TYPE_CONSULTATION_COLLECT);
				intent.putExtras(bundle);
				startActivityForResult(intent, request_code_for_delete_collect);
			}
		}
	}
	
	protected ListMyCollect readData(Serializable serializable) {
		return (ListMyCollect) serializable;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All three conditions must hold; a cancelled return or one with no data intent leaves the
		// list unchanged.
		if (requestCode == request_code_for_delete_collect
				&& resultCode == Activity.RESULT_OK && data != null) {
			refresh();
		}
	}
	
}
