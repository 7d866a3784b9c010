/*
 * Lists the current user's questions for one status, fetched page by page through NetworkApi and
 * parsed from JSON into a ConsultationList. BaseListFragment supplies the paging, the cache and
 * the callback, while this class supplies the adapter, the cache key, the parsing and the request.
 * Tapping an item opens the detail screen for a result. A RESULT_OK reply with data reloads the
 * list from page 1.
 */
package com.lannelix.tangqu.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.tq.adapter.ConsultationAdapter;
import com.pelsalio.tq.base.BaseListFragment;
import com.pelsalio.tq.model.Consultation;
import com.pelsalio.tq.model.ConsultationList;
import com.pelsalio.tq.network.NetworkApi;
import com.pelsalio.tq.ui.activity.ConsultationDetailAty;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.logic.UserLogic;

import java.io.Serializable;

public class MyPostListFrag extends BaseListFragment<Consultation> implements AdapterView.OnItemClickListener {
    /**
     * Request code that lets onActivityResult recognise the reply from the detail screen.
     */
    private static final int request_code_for_delete_my_conmultation = 1;

    @Override
    protected ConsultationAdapter getListAdapter() {
        return new ConsultationAdapter(mActivity, false);
    }

    @Override
    protected String getCacheKeyPrefix() {
        // Folds mCatalog into the key so each status tab caches separately; a catalog of 0 gives
        // "TAG_COMMUNITY_LIST_MY0_".
        return "TAG_COMMUNITY_LIST_MY" + this.mCatalog + "_";
    }

    @Override
    protected ConsultationList parseList(String result) {
        return JSONUtils.fromJson(result,
                ConsultationList.class);
    }

    @Override
    protected ConsultationList readList(Serializable seri) {
        // The cached object must be a ConsultationList; anything else throws a ClassCastException
        // here.
        return (ConsultationList) seri;
    }

    /**
     * Resets paging before requesting, so a reload asks for the first page rather than the page
     * last reached.
     */
    public void refresh() {
        mCurrentPage = 1;
        sendRequestData();
    }

    @Override
    protected void sendRequestData() {
        // Always requests the question type, passing the user's id, this tab's mCatalog and the
        // current page; the inherited callback receives the result.
        NetworkApi.newInstance().getMyPostList(UserLogic.getInstance()
                .getUserId(), mCatalog, Constants.TYPE_QUESTION, mCurrentPage, callback, mActivity);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Consultation consultation = mAdapter.getItem(position);
        // A null item is ignored and nothing opens.
        if (consultation != null) {
            Intent intent = new Intent(getActivity(), ConsultationDetailAty.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", consultation.getId());
            bundle.putInt("type", Constants.DELETE_TYPE_CONMULTATION);
            // Gives the detail screen this tab's mCatalog under "_mStatus_".
            bundle.putInt("_mStatus_", mCatalog);
            intent.putExtras(bundle);
            startActivityForResult(intent, request_code_for_delete_my_conmultation);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold, so a cancelled screen or a reply without data leaves the
        // list untouched.
        if (requestCode == request_code_for_delete_my_conmultation && resultCode == Activity.RESULT_OK && data != null) {
            refresh();
        }
    }
}
