/*
 * Shows a paged list of users for one zone item: either those who praised it or those who
 * forwarded it, chosen by the TYPE_ACTION argument. The type picks both the RequestUtil call and
 * the cache key, and each JSON page is parsed into a PraiseList. Tapping a user opens that user's
 * home page. A minimum list height is computed once from the screen's content view and then
 * reused.
 */
package com.pelsalio.tangqu.ui.frag;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.adapter.PraiseListAdapter;
import com.pelsalio.tangqu.base.BaseListFragForScroll;
import com.pelsalio.tangqu.model.PraiseList;
import com.pelsalio.tangqu.model.PraiseUser;
import com.pelsalio.tangqu.net.RequestUtil;
import com.pelsalio.tangqu.ui.aty.ZoneDetailAtyV5;
import com.pelsalio.tangqu.utils.UIHelper;

import java.io.Serializable;

/**
 * 赞-列表
 *
 */
public class PraiseListFrag extends BaseListFragForScroll<PraiseUser> {

    public static final String ID_ZONE = "ID_ZONE";
    public static final String TYPE_ACTION = "TYPE_ACTION";

    private String mId;

    private int mType = Constants.ZONE_DETAIL_PRAISE;//1:赞；2:转发

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // If arguments exist but lack TYPE_ACTION, Bundle.getInt returns 0, and that replaces
            // the praise default set on the field.
            mType = args.getInt(TYPE_ACTION);
            mId = args.getString(ID_ZONE);
        }
    }

    @Override
    protected boolean refreshAction() {
        return true;
    }

    @Override
    protected PraiseListAdapter getListAdapter() {
        return new PraiseListAdapter(getBaseActivity(), mType);
    }

    @Override
    protected String getCacheKeyPrefix() {
        // The key separates cache entries by type, page, item id and current user. For example,
        // praise type, page 2, id "7" and user "u1" give "TAG_DETAIL_PRAISE_LIST_2_7_u1_". Any
        // type other than ZONE_DETAIL_PRAISE uses the forward prefix.
        return mType == Constants.ZONE_DETAIL_PRAISE ? "TAG_DETAIL_PRAISE_LIST_" + mCurrentPage
                + "_" + mId + "_" + AppContext.getInstance().getCurrentUserId() + "_" : "TAG_DETAIL_FORWARD_LIST_" + mCurrentPage
                + "_" + mId + "_" + AppContext.getInstance().getCurrentUserId() + "_";
    }

    @Override
    protected void sendRequestData() {
        // Same split as the cache key: any type other than ZONE_DETAIL_PRAISE loads the forward
        // list.
        if (mType == Constants.ZONE_DETAIL_PRAISE) {
            RequestUtil.newInstance().getPonit(mId, mCurrentPage, getActivity(), getRequestTag(), successListener, errorListener);
        } else {
            RequestUtil.newInstance().getForward(mId, mCurrentPage, getActivity(), getRequestTag(), successListener, errorListener);
        }
    }

    @Override
    protected PraiseList parseList(String result) {
        return JSONUtils.fromJson(result, PraiseList.class);
    }

    @Override
    protected PraiseList readList(Serializable seri) {
        return ((PraiseList) seri);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 当在列表底部,显示底部信息时,不响应点击
        PraiseUser item = mAdapter.getItem(position);
        if (item == null) {
            return;
        }

        UIHelper.toUserHomePage(getActivity(), item.getId());
    }

    @Override
    protected void getListSize(int length) {
        if (mActivity != null) {
            if (mActivity instanceof ZoneDetailAtyV5 && mType == Constants.ZONE_DETAIL_TRAN_POST) {
            }
        }
    }

    @Override
    protected boolean needCalcListHeight() {
        return true;
    }

    /**
     * -1 marks the height as not yet computed.
     */
    private int mMinListHeight = -1;

    @Override
    protected int getMinListHeight() {
        // Computed only while the stored value is negative and an activity exists; otherwise the
        // stored value, possibly -1, is returned. The height is the content height minus two
        // action bar heights minus one tab height: 1920 - 2×144 - 120 = 1512. A negative result,
        // for example when the content view reports 0 before layout, keeps the check true, so it
        // is tried again on the next call.
        if (mMinListHeight < 0
                && getActivity() != null) {
            View _content = getActivity().findViewById(android.R.id.content);
            mMinListHeight = _content.getHeight()
                    // actionbar
                    - 2 * AppContext.getInstance()
                    .getResources()
                    .getDimensionPixelSize(R.dimen.action_bar_height)
                    // tabhost
                    - AppContext.getInstance()
                    .getResources()
                    .getDimensionPixelSize(R.dimen.tab_height);
        }
        return mMinListHeight;
    }
}
