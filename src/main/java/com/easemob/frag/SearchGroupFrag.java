/*
 * Group search built on SearchFrag: it sends the query and current user id to the group search
 * endpoint with the current page, and parses the answer into a GroupList. Tapping a row opens the
 * group detail page with the selected Group passed in a Bundle. The adapter's request button calls
 * ask, which sends a join request through joinGroupApi. A loading dialog naming the group stays up
 * until Volley answers, and a toast reports the outcome.
 */
package com.easemob.frag;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.StatusApi;
import com.pelsalio.tangqu.net.RequestUtil;
import com.pelsalio.tangqu.ui.aty.SimpleAty;
import com.pelsalio.tangqu.ui.aty.SimpleBackPage;
import com.easemob.adapter.GroupAdapter;
import com.easemob.applib.model.Group;
import com.easemob.applib.model.GroupList;

import java.io.Serializable;

/**
 * 搜索团队
 *
 */
public class SearchGroupFrag extends SearchFrag<Group> {

    /**
     * The group name is forwarded only for the dialog text.
     */
    private GroupAdapter.SearchClickListener mListener = new GroupAdapter.SearchClickListener() {
        @Override
        public void ask(String gId, String gName) {
            joinGroupApi(gId, gName);
        }
    };

    private Bundle getBundleComment(Group item) {
        Bundle bundle = new Bundle();
        // The detail page reads the group under GroupSimpleFrag.BUNDLE_GROUP_SIMPLE.
        bundle.putSerializable(GroupSimpleFrag.BUNDLE_GROUP_SIMPLE, item);
        return bundle;

    }

    @Override
    protected int getHint() {
        return R.string.hint_search_groups;
    }

    @Override
    protected void sendRequestData(String data) {
        // Unlike the friend search, the query comes before the user id here. mCurrentPage is set
        // by SearchFrag before the call.
        RequestUtil.newInstance()
                .searchGroupList(data, AppContext.getInstance().getCurrentUserId(), mCurrentPage, null, getCacheKeyPrefix(),
                        successListener, errorListener);
    }

    @Override
    protected String getCacheKeyPrefix() {
        // Tag for cancelling these requests from SearchFrag.
        return "SEARCH_GROUP_LIST_";
    }

    @Override
    protected GroupAdapter getListAdapter() {
        GroupAdapter adapter = new GroupAdapter(getActivity());
        adapter.setListener(mListener);
        return adapter;
    }

    @Override
    protected GroupList parseList(String result) {
        return JSONUtils.fromJson(result, GroupList.class);
    }

    @Override
    protected GroupList readList(Serializable seri) {
        return ((GroupList) seri);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Group item = mAdapter.getItem(position);
        // getItem can return null, so such a tap is ignored.
        if (item != null)
            SimpleAty.showDetail(getActivity(), SimpleBackPage.GROUP_SIMPLE, getBundleComment(item));
    }

    /**
     * Only a parsed status of 1 counts as success. An unparseable body, any other status or a
     * network error shows the failure toast, and the dialog is hidden in every case.
     */
    private void joinGroupApi(String groupId, String groupName) {
        showLoadDialog(getString(R.string.apply_to_the_group_of, groupName));
        RequestUtil.newInstance()
                .addGroup(AppContext.getInstance().getCurrentUserId(), groupId, null, null, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String result) {
                        hideLoadDialog();
                        StatusApi status = JSONUtils.fromJson(result, StatusApi.class);
                        if (status != null && status.getStatus() == 1) {
                            AppContext.showToast(R.string.hint_add_group_send_successful);
                        }
                        else {
                            AppContext.showToast(R.string.hint_add_group_send_faile);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoadDialog();
                        AppContext.showToast(R.string.hint_add_group_send_faile);
                    }
                });
    }
}
