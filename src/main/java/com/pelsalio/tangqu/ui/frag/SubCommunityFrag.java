/*
 * Lists the posts of one forum, named by the TAG_FID argument, under a header showing the forum's
 * name, post count, popularity figure and picture. Each loaded page is kept in mDatas. When
 * loading finishes, the header is filled from that page's forum data, and the action bar gets a
 * publish button only if the forum allows posting. The button opens PostPubFrag for this forum,
 * and the POST_LIST_Refresh event that page posts after a successful publish makes this list
 * refresh.
 */
package com.pelsalio.tangqu.ui.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.adapter.CommunitySubAdapter;
import com.pelsalio.tangqu.base.BaseListFrag;
import com.pelsalio.tangqu.model.PlateBase;
import com.pelsalio.tangqu.model.Post;
import com.pelsalio.tangqu.model.PostList;
import com.pelsalio.tangqu.model.result.CWEvent;
import com.pelsalio.tangqu.net.RequestUtil;
import com.pelsalio.tangqu.ui.aty.SimpleAty;
import com.pelsalio.tangqu.ui.aty.SimpleBackPage;
import com.pelsalio.tangqu.utils.IvLoadUtil;
import com.pelsalio.tangqu.widget.CWActionBar;

import java.io.Serializable;

/**
 * 社区子页-列表
 *
 */
public class SubCommunityFrag extends BaseListFrag<Post> {

    private ImageView ivTitle;

    @Override
    protected void setActionBar(CWActionBar actionBar) {
        // The right view starts hidden; executeOnLoadFinish shows the publish button once the
        // forum data allows posting.
        actionBar.setTitle(mTitle);
        actionBar.setRightViewGone();
    }

    public static final String TAG_FID = "TAG_FID";

    public static final String TAG_TITLE = "TAG_TITLE";

    private String fid;

    private String mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            fid = args.getString(TAG_FID);
            mTitle = args.getString(TAG_TITLE);
        }
    }

    @Override
    protected String getCacheKeyPrefix() {
        // Gives one cache per forum: fid "12" gives "TAG_POST_LIST_12_".
        return "TAG_POST_LIST_" + fid + "_";
    }

    @Override
    protected void sendRequestData() {
        // Without a forum id, no request is sent.
        if (!StringUtils.isEmpty((fid))) {
            RequestUtil.newInstance().getCommunityThreads(fid, mCurrentPage, null, getRequestTag(), successListener, errorListener);
        }
    }

    @Override
    protected boolean needShowHead() {
        return true;
    }

    private TextView tvTitle;
    private TextView tvPost;
    private TextView tvHot;

    @Override
    protected View initHeaderView() {
        // Keeps references to the header views so executeOnLoadFinish can fill them.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.list_header_post, null);
        ivTitle = ((ImageView) header.findViewById(R.id.iv_title));
        tvTitle = ((TextView) header.findViewById(R.id.tv_title));
        tvPost = ((TextView) header.findViewById(R.id.tv_post));
        tvHot = ((TextView) header.findViewById(R.id.tv_hot));
        return header;
    }

    @Override
    protected PostList parseList(String result) {
        mDatas = JSONUtils.fromJson(result, PostList.class);
        return mDatas;
    }

    /**
     * Last parsed or cached page, read by executeOnLoadFinish; it is null until the first load.
     */
    private PostList mDatas;

    @Override
    protected PostList readList(Serializable seri) {
        mDatas = ((PostList) seri);
        return mDatas;
    }

    @Override
    protected void executeOnLoadFinish() {
        // The header and publish button change only when the last page carried forum data; super
        // runs last in every case.
        if (mDatas != null) {
            PlateBase _forum = mDatas.getForum();
            if (_forum != null) {
                tvTitle.setText(_forum.getName());
                // Appending "" turns the values into text for setText.
                tvPost.setText(_forum.getThreads() + "");
                tvHot.setText(_forum.getCreatePop() + "");
                // The picture loads only when the value is a URL; otherwise the header keeps its
                // current image.
                if (StringUtils.isURL(_forum.getPic())) {
                    IvLoadUtil.getInstance().headUri(_forum.getPic(), ivTitle);
                }
                // An isPost value of 1 shows the button; any other value hides it, so a later load
                // can also remove it.
                if (_forum.getIsPost() == 1) {
                    actionBar.setRightText(R.string.post_send, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // fid is checked again at tap time and passed on under
                            // PostPubFrag.TAG_FID.
                            if (!StringUtils.isEmpty(fid)) {
                                Bundle bundle = new Bundle();
                                bundle.putString(PostPubFrag.TAG_FID, fid);
                                SimpleAty.showDetail(getActivity(), SimpleBackPage.POST_PUB, bundle);
                            }
                        }
                    });
                } else {
                    actionBar.setRightViewGone();
                }
            }
        }
        super.executeOnLoadFinish();
    }

    /**
     * Adapter items are shifted by one for the header: tapping the first post gives position 1,
     * which maps to adapter item 0. The post id is passed under this class's TAG_FID.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // headerview 的postion=0
        Post post = mAdapter.getItem(position - 1);
        if (post != null) {
            Bundle bundle = new Bundle();
            bundle.putString(TAG_FID, post.getId());
            SimpleAty.showDetail(getActivity(), SimpleBackPage.POST_DETAIL, bundle);
        }
    }

    @Override
    protected CommunitySubAdapter getListAdapter() {
        return new CommunitySubAdapter(getBaseActivity(), false);
    }

    /**
     * Reloads the list when a POST_LIST_Refresh event arrives; PostPubFrag posts that event after
     * a successful publish.
     */
    public void onEvent(CWEvent event) {
        CWEvent.Type type = event.getType();
        if (type == CWEvent.Type.POST_LIST_Refresh) {
            onRefresh();
        }
    }
}
