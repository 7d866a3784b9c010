/*
 * Shows a grid of suggested users to follow for one category taken from the fragment arguments,
 * with up to three pre-checked. A host reads the choices through getSelectedItems. The request's
 * success listener replaces the adapter data, and grid taps toggle each item's checked flag.
 */
package com.pelsalio.tangqu.ui.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.adapter.LoginAttentionAdapter;
import com.pelsalio.tangqu.base.BaseFragment;
import com.pelsalio.tangqu.model.AttentionUser;
import com.pelsalio.tangqu.net.RequestUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class LoginAttentionFrag extends BaseFragment {

	@ViewInject(R.id.grid_attention)
	private GridView gridAttention;
	
	private LoginAttentionAdapter mAdapter;
	
	/**
	 * Stays 0 when there are no arguments, which matches no case in initWidget, so nothing is
	 * fetched or bound; with arguments but no type key it becomes 1.
	 */
	private int mType = 0;
	private String mTypeName;
	
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return LayoutInflater.from(getActivity()).inflate(R.layout.frag_login_attention, null);
	}
	
	@Override
	protected void processPreData() {
		Bundle args = getArguments();
		if (args != null) {
			mType = args.getInt("__type__", 1);
			mTypeName = args.getString("__type_name__", "其它");
		}
		mAdapter = new LoginAttentionAdapter(getActivity());
	}

	@Override
	protected void initWidget(View v) {
		switch (mType) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			// The request starts before the adapter is set, and results land in the adapter
			// whenever they arrive.
			getAttentionTags();
			gridAttention.setAdapter(mAdapter);
			gridAttention.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Selection lives in the items' checked flags rather than in the grid, so the
					// model is toggled and then redrawn.
					mAdapter.getData().get(position).toggleCheck();
					mAdapter.notifyDataSetChanged();
				}
			});
			break;
		}
	}
	
	public List<AttentionUser> getSelectedItems() {
		List<AttentionUser> checkList = new ArrayList<AttentionUser>();
		// Returns checked items in adapter order, and an empty list when none are checked.
		for(AttentionUser item : mAdapter.getData()){
			if(item.isChecked())
				checkList.add(item);
		}
		return checkList;
	}
	
	private Response.Listener<String> getOkListener  = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			List<AttentionUser> attentionList = JSONUtils.fromJson(response, new TypeToken<List<AttentionUser>>(){});
			// Old data is cleared so a repeated response replaces the list rather than appending
			// to it.
			mAdapter.getData().clear();
			mAdapter.addData(attentionList);
			// Pre-checks up to the first three items: with two results, only those two are
			// checked.
			for(int i = 0; i < 3; i ++){
				if(mAdapter.getData().size() > i)
					mAdapter.getData().get(i).setChecked(true);
			}
			mAdapter.notifyDataSetChanged();
		}
	};
	private Response.ErrorListener getErrListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};
	
	private void getAttentionTags() {
		RequestUtil.newInstance().getAttentionTags(mType, getActivity(), getRequestTag(), getOkListener, getErrListener);
	}
	
}
