/*
 * Shows a user's tags in a flow layout and, on save, sends the differences from the loaded list to
 * the server. processPreData picks the user and works out whether it is the signed-in one.
 * initData fetches the tags into mOrigTagList and a TagUserAdapter. The save button compares the
 * adapter's list with mOrigTagList to build kept ids and new names. Saving is ignored until a load
 * has succeeded, and a successful update returns the server's tag list to the caller as JSON.
 */
package com.pelsalio.tangqu.ui.frag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.adapter.TagUserAdapter;
import com.pelsalio.tangqu.base.BaseFragment;
import com.pelsalio.tangqu.model.Tag;
import com.pelsalio.tangqu.net.RequestUtil;
import com.pelsalio.tangqu.ui.EmptyLayout;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.pelsalio.tangqu.widget.flowlayout.TagFlowLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class LabelAddFrag extends BaseFragment {

    @ViewInject(R.id.action_bar)
    private CWActionBar actionBar;

    @ViewInject(R.id.tag_flow)
    private TagFlowLayout mFlowLayout;

    @ViewInject(R.id.error_layout)
    private EmptyLayout mErrorLayout;

    private List<Tag> mOrigTagList;

    private TagUserAdapter mTagAdapter;

    /**
     * Defaults to the signed-in user, but arguments may name another one. mIsMySelf is worked out
     * from whichever user is shown.
     */
    private String mUserId = AppContext.getInstance().getCurrentUserId();

    private boolean mIsMySelf;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return View.inflate(mActivity, R.layout.frag_label_add, null);
    }

    @Override
    protected void processPreData() {
        super.processPreData();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUserId = bundle.getString("__user_id__", AppContext.getInstance().getCurrentUserId());
        }
        // A null user id (no current user and no argument) counts as not self.
        mIsMySelf = mUserId != null && mUserId.equals(AppContext.getInstance().getCurrentUserId());
    }

    @Override
    protected void initWidget(View view) {
        super.initWidget(view);

        actionBar.setTitleWhitle("标签");
        actionBar.setRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mOrigTagList stays null until a load succeeds, so saving before that does
                // nothing; an unchanged list just goes back without a request.
                if (mOrigTagList != null) {
                    if (isTagChanged()) {
                        showLoadDialog(R.string.submit);
                        updateTagList();
                    } else {
                        onPressBack();
                    }
                }
            }
        });

        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error or empty view retries the load.
                initData();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        RequestUtil.newInstance().getUserTags(mUserId, mActivity, getRequestTag(), new Response.Listener<String>() {

            @Override
            public void onResponse(String result) {
                // If getCWActivity() returns null, the response is dropped rather than touching
                // views.
                if (getCWActivity() == null) {
                    return;
                }

                List<Tag> mDatas = JSONUtils.fromJson(result, new TypeToken<List<Tag>>() {});
                if (mDatas != null) {
                    processNetData(mDatas);
                } else {
                    // Both an unparseable response and a network error leave the NODATA view, and
                    // tapping it reloads.
                    mErrorLayout.setErrorType(EmptyLayout.NODATA);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError err) {
                mErrorLayout.setErrorType(EmptyLayout.NODATA);
            }
        });
    }

    protected void processNetData(List<Tag> mDatas) {
        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mOrigTagList = mDatas;
        if (mOrigTagList == null) {
            mOrigTagList = new ArrayList<Tag>();
        }

        // mOrigTagList is kept as the baseline that isTagChanged and updateTagList compare the
        // adapter's list against.
        mTagAdapter = new TagUserAdapter(getActivity(), mOrigTagList, true);
        mTagAdapter.setMyself(mIsMySelf);
        mFlowLayout.setAdapter(mTagAdapter);
    }

    /**
     * A size difference counts as a change; with equal sizes only a tag flagged local counts. For
     * example, 3 loaded tags and 3 shown with none local gives false.
     */
    private boolean isTagChanged() {
        boolean ret = true;
        if (mOrigTagList.size() == mTagAdapter.getList().size()) {
            ret = false;
            for (Tag tag : mTagAdapter.getList()) {
                if (tag.isLocal()) {
                    ret = true;
                    break;
                }
            }
        }

        return ret;
    }

    private void updateTagList() {
        String addTagNames = "";
        String origTagIds = "";

        String volleySplitName = "@!maitian!@";
        String volleySplitId = ",";

        // New names are local tags not already in mOrigTagList (by Tag's equals), each followed by
        // volleySplitName.
        for (Tag tag : mTagAdapter.getList()) {
            if (tag.isLocal()) {
                if (!mOrigTagList.contains(tag)) {
                    addTagNames += tag.getName() + volleySplitName;
                }
            }
        }

        int preSize = 0;
        // Kept ids are loaded tags still in the adapter's list, comma-joined; preSize counts them,
        // so any shortfall against mOrigTagList marks a deletion. For example, loaded ids 1,2,3
        // with 2 removed and local "x" added give origTagIds "1,3", isDel true and addTagNames
        // "x".
        for (Tag tag : mOrigTagList) {
            if (mTagAdapter.getList().contains(tag)) {
                origTagIds += tag.getId() + volleySplitId;
                preSize++;
            }
        }

        boolean isDel = false;
        if (mOrigTagList.size() != preSize) {
            isDel = true;
        }

        // Strips the trailing separator so the server gets plain joined lists; empty strings are
        // left as they are.
        if (!StringUtils.isEmpty(addTagNames) && addTagNames.endsWith(volleySplitName)) {
            addTagNames = addTagNames.substring(0, addTagNames.length() - volleySplitName.length());
        }

        if (!StringUtils.isEmpty(origTagIds) && origTagIds.endsWith(volleySplitId)) {
            origTagIds = origTagIds.substring(0, origTagIds.length() - volleySplitId.length());
        }

        RequestUtil.newInstance().updateUserTags(mUserId, isDel, origTagIds, addTagNames, getActivity(), getRequestTag(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                hideLoadDialog();
                List<Tag> mDatas = JSONUtils.fromJson(response, new TypeToken<List<Tag>>() {});
                // RESULT_OK and the "tag_value" JSON are set only when the response parses; the
                // activity finishes either way.
                if (mDatas != null) {
                    Intent intent = mActivity.getIntent();
                    intent.putExtra("tag_value", new Gson().toJson(mDatas));
                    mActivity.setResult(Activity.RESULT_OK, intent);
                }
                mActivity.finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError err) {
                // On failure the screen stays open so the user can save again.
                hideLoadDialog();
                AppContext.showToast(R.string.action_faile);
            }
        });
    }
}
