/*
 * Friend search built on SearchFrag: it sends the query to the user search endpoint with the
 * current page, parses the answer into a FriendList, and caps the query length through
 * initEditFilter. Tapping a row opens that user's home page. The adapter's request button calls
 * ask, which refuses the current user's own id and otherwise sends a friend request through
 * addFriendApi, with a loading dialog that stays up until Volley answers.
 */
package com.easemob.frag;

import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.inter.EditLenInputFilter;
import com.pelsalio.tangqu.model.FriendInfo;
import com.pelsalio.tangqu.model.FriendList;
import com.pelsalio.tangqu.model.StatusApi;
import com.pelsalio.tangqu.net.RequestUtil;
import com.pelsalio.tangqu.utils.UIHelper;
import com.easemob.adapter.FriendsSearchAdapter;

import java.io.Serializable;

/**
 * 搜索朋友
 */
public class SearchFriendFrag extends SearchFrag<FriendInfo> {

    private FriendsSearchAdapter.SearchClickListener mListener = new FriendsSearchAdapter.SearchClickListener() {
        @Override
        public void ask(String markNumber) {
            // Compared with the current user id, so a user cannot send a request to themselves.
            if (AppContext.getInstance().getCurrentUserId().equals(markNumber)) {
                AppContext.showToast("不能添加自己为好友");
                return;
            }
            addFriendApi(markNumber);
        }
    };

    @Override
    protected int getHint() {
        return R.string.hint_search_friend;
    }

    @Override
    protected void sendRequestData(String data) {
        // mCurrentPage and the loading state are already set by SearchFrag before this call, and
        // the shared listeners apply the result.
        RequestUtil.newInstance()
                .searchUserList(AppContext.getInstance().getCurrentUserId(), data, mCurrentPage, null, getCacheKeyPrefix(), successListener,
                        errorListener);
    }

    @Override
    protected String getCacheKeyPrefix() {
        // Tag for the search requests, which SearchFrag uses to cancel them when the query is
        // cleared, refreshed or abandoned.
        return "SEARCH_FRIEND_LIST_";
    }

    @Override
    protected FriendsSearchAdapter getListAdapter() {
        // The base class stores the returned adapter in mAdapter.
        FriendsSearchAdapter adapter = new FriendsSearchAdapter(getActivity());
        adapter.setListener(mListener);
        return adapter;
    }

    @Override
    protected FriendList parseList(String result) {
        return JSONUtils.fromJson(result, FriendList.class);
    }

    @Override
    protected FriendList readList(Serializable seri) {
        return ((FriendList) seri);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FriendInfo friend = mAdapter.getItem(position);
        // getItem can return null, so such a tap is ignored.
        if (friend != null)
            UIHelper.toUserHomePage(getActivity(), friend.getId());
    }

    /**
     * Only a parsed status of 1 counts as sent. An unparseable body or any other status shows the
     * failure toast, and both paths close the dialog.
     */
    private void addFriendApi(String uid) {
        showLoadDialog(R.string.hint_being_added);
        RequestUtil.newInstance()
                .friendAdd(AppContext.getInstance().getCurrentUserId(), uid, null, null, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String result) {
                        hideLoadDialog();
                        StatusApi status = JSONUtils.fromJson(result, StatusApi.class);
                        if (status != null && status.getStatus() == 1) {
                            AppContext.showToast(R.string.hint_add_friend_send_successful);
                        }
                        else {
                            AppContext.showToast(R.string.hint_add_friend_send_faile);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoadDialog();
                        AppContext.showToast(R.string.hint_add_friend_send_faile);
                    }
                });
    }

	@Override
	protected void initEditFilter() {
		// Limits the query through EditLenInputFilter; SearchFrag calls this once etQuery exists.
		etQuery.setFilters(new InputFilter[]{new EditLenInputFilter(15)});
	}
}
