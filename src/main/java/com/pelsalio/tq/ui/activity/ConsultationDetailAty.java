/*
 * Shows one consultation post with its paged reply list below it, and lets the user praise,
 * collect, comment on, report, share or delete it. The type, status and id come from the launching
 * intent in initView; they decide whether a share or a delete action is shown and whether the
 * engagement actions work at all. The base list activity calls requestDetailData and
 * sendRequestListData. Their callbacks feed executeOnLoadDetailSuccess, which fills the header
 * views and stores the title that sharing needs. Every network action shows a loading dialog that
 * each callback branch hides again.
 */
package com.pelsalio.tq.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.tangqu.R;
import com.pelsalio.tq.adapter.ReplyAdapter;
import com.pelsalio.tq.base.BaseHeaderListAty;
import com.pelsalio.tq.enu.SimpleBackPage;
import com.pelsalio.tq.model.ConsultationInfo;
import com.pelsalio.tq.model.Reply;
import com.pelsalio.tq.model.ReplyList;
import com.pelsalio.tq.network.CallBack;
import com.pelsalio.tq.network.NetworkApi;
import com.pelsalio.tq.ui.fragment.JubaoFrag;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.app.utils.StringUtils;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.logic.UserLogic;
import com.pelsalio.tangqu.model.StatusApi;
import com.lannelix.tangqu.singleton.SingletonFactory;
import com.lannelix.tangqu.utils.UIHelper;
import com.pelsalio.tangqu.widget.CircleImageView;

import java.io.Serializable;

public class ConsultationDetailAty extends BaseHeaderListAty<Reply>  {

    /**标题*/
    private TextView tvTitle; //
    /**类型*/
    private TextView tvType; //
    /**头像*/
    private CircleImageView ivHeader; //
    /**发布人*/
    private TextView tvSender; //
    /**发表的内容*/
    private WebView mWebView; //
    /**展示次数*/
    private TextView tvShowCount; //
    /**评论次数*/
    private TextView tvCommentCount; //
    /**举报*/
    private TextView tvJubao; //

    /**
     * Id of the consultation; when it is null or empty, every request, share, report and comment
     * action does nothing.
     */
    private String mId;
    /**
     * Set only once the detail has loaded, so the share button does nothing before that.
     */
    private String mTitle;
    /**区分是 userCenter 还是 全局*/
    private int mType = -1;
    /**为 0 或 2 时不能点赞、评论、收藏或举报*/
    private int mStatus = -1;

    /**
     * Checks run in order: a blocked status returns silently, a user id of 0 shows the
     * not-logged-in toast, and only then does a non-empty id open the report page.
     */
    public View.OnClickListener jubaoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 如果是草稿或者拒绝得不能进行举报
            if (mStatus == 0 || mStatus == 2) {
                return;
            }
            if (UserLogic.getInstance().getLoginUserId() == 0) {
                AppContext.showToast(R.string.no_login);
                return;
            }
            if(!StringUtils.isEmpty(mId)){
                // The report bundle carries this post's id together with the message type given
                // here.
                SimpleAty.showDetail(getActivity(), SimpleBackPage.JUBAO, getBundleJubao(6));
            }
        }
    };

    //分享
    private View.OnClickListener shareListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Both the id and the loaded title are needed, because the share link is built from
            // the id and the title is passed along with it.
            if (!StringUtils.isEmpty(mId) && !StringUtils.isEmpty(mTitle)) {
                StringBuffer urlSB = new StringBuffer("http://www.sugarnote.example/");
                urlSB.append("knowledge/");
                urlSB.append(mId);
                urlSB.append(".html");
                initUMSocial(urlSB.toString(), mTitle);
                mController.openShare(getActivity(), false);
            }
        }
    };

    @Override
    protected void initView() {
        actionbar.setTitle(R.string.detail);
        // Extras may be absent; every field then keeps its -1 or null default, which selects the
        // share action and disables the id-based requests.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            this.mId =  bundle.getString("id");
            this.mType = bundle.getInt("type", -1);
            this.mStatus = bundle.getInt("_mStatus_", -1);

        }
        // A type of -1 shows the share icon; any other type shows a delete action that sends this
        // type to the delete call as the kind of item to remove.
        if(mType == -1){
            actionbar.setRightImage(R.drawable.share, shareListener);
        }else{
            actionbar.setRightText("删除", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!StringUtils.isEmpty(mId)){
                        if (UserLogic.getInstance().getLoginUserId() == 0) {
                            AppContext.showToast(R.string.no_login);
                            return;
                        }
                        // On a status of 1 the activity returns RESULT_OK and closes; any other
                        // reply, including one that does not parse, only shows the failure toast.
                        CallBack callback = new CallBack() {

                            @Override
                            protected void onSuccess(String result) {
                                hideLoadDialog();
                                StatusApi status = JSONUtils.fromJson(result, StatusApi.class);
                                if (status != null && status.getStatus() == 1) {
                                    AppContext.showToast(R.string.delete_success);
                                    Intent intent = new Intent();
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    AppContext.showToast(R.string.delete_faile);
                                }
                            }

                            @Override
                            protected void onError(VolleyError error) {
                                hideLoadDialog();
                                AppContext.showToast(error.getMessage());
                            }

                            @Override
                            protected void noNet() {
                                hideLoadDialog();
                                AppContext.showToast(R.string.no_net);
                            }
                        };
                        showLoadDialog(R.string.submit);
                        // The loading dialog is shown just before the request so that each
                        // callback branch can hide it.
                        NetworkApi.newInstance().delete(mId, mType, callback, getActivity());
                    }
                }
            });
        }
    }

    @Override
    protected View initHeaderView() {
        // The header layout is inflated here and each view is looked up once;
        // executeOnLoadDetailSuccess fills these fields later.
        View headView = View.inflate(getActivity(), R.layout.list_header_consultation_detail, null);
        tvTitle = (TextView) headView.findViewById(R.id.tv_detail_title);
        tvType = (TextView) headView.findViewById(R.id.tv_detail_type);
        ivHeader = (CircleImageView) headView.findViewById(R.id.iv_header);
        tvSender = (TextView) headView.findViewById(R.id.tv_detail_sender);
        mWebView = (WebView) headView.findViewById(R.id.detail_content);
        tvShowCount = (TextView) headView.findViewById(R.id.tv_detail_show_count);
        tvCommentCount = (TextView) headView.findViewById(R.id.tv_detail_comment_count);
        tvJubao = (TextView) headView.findViewById(R.id.tv_jubao);
        tvJubao.setOnClickListener(jubaoListener);

        return headView;
    }


    @Override
    protected ReplyAdapter getListAdapter() {
        return new ReplyAdapter(this, false);
    }

    @Override
    protected ReplyList parseList(String result) {
        // Turns one page of the reply list from JSON into a ReplyList.
        return JSONUtils.fromJson(result, ReplyList.class);
    }

    @Override
    protected ReplyList readList(Serializable seri) {
        // Casts a serialized value straight back to ReplyList; any other type throws a
        // ClassCastException.
        return (ReplyList) seri;
    }

    @Override
    protected void executeOnLoadDetailSuccess(String detail) {
        // When the JSON does not parse into a ConsultationInfo, nothing in the header changes and
        // the title stays unset.
        ConsultationInfo info = JSONUtils.fromJson(detail, ConsultationInfo.class);
        if(info != null){
            mTitle = info.getTitle();
            tvTitle.setText(info.getTitle());
            tvType.setText(info.getTagName());
            // The avatar is only requested for a valid URL, and the placeholder drawable is used
            // while it loads.
            if(StringUtils.isURL(info.getHead())){
                SingletonFactory.getInstance().getImageLoader().setDefaultDrawable(R.drawable.avatar_holder).get(info.getHead(), ivHeader);
            }
            tvSender.setText(getTag(info.getNicky(), info.getCreateTime()));
            // Runs after the tag name has been set, so it can change how the same type label is
            // shown.
            UIHelper.showConsultType(getActivity(), tvType, info.getTagId());
            // The web view is null once recycleWebView has run, so a late detail response does not
            // load into a destroyed view.
            if (mWebView != null) {
                initWebView(mWebView);
                mWebView.loadDataWithBaseURL(null, replacImgSrcWidth(info.getContent()), "text/html", "utf-8", null);
            }
            tvShowCount.setText(getString(R.string.show_num, info.getShowCount()));
            tvCommentCount.setText(getString(R.string.answer_num_detail, info.getCommentCount()));
            tvPraiseNum.setText(info.getPraiseCount());
            tvCollectNum.setText(info.getCollectionCount());
            // Any non-zero praise or collection flag counts as already done and marks both the
            // icon and its counter as selected.
            ivPraise.setSelected(info.getPraise() != 0);
            tvPraiseNum.setSelected(info.getPraise() != 0);
            ivCollection.setSelected(info.getCollection() != 0);
            tvCollectNum.setSelected(info.getCollection() != 0 ? true : false);
        }
    }

    @Override
    protected void requestDetailData() {
        if(!StringUtils.isEmpty(mId)){
            // Detail loading skips the request when the id is empty, so the header stays blank.
            NetworkApi.newInstance().consultationInfo(mId, mDetailCb, getActivity());
        }
    }

    @Override
    protected void sendRequestListData() {
        if(!StringUtils.isEmpty(mId)){
            // Passes mCurrentPage to fetch the matching page of replies into the list callback.
            NetworkApi.newInstance().getConsultationReplyList(mId, mCurrentPage, mListCb, getActivity());
        }
    }

    //查看评论详情
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts one to skip the header row, so the first reply is at adapter index 0 when
        // position is 1.
        Reply reply = mAdapter.getItem(position - 1);
        if(reply == null){
            return;
        }
        if(!StringUtils.isEmpty(mId)){
            UIHelper.showCommentRelyList(getActivity(), mId, reply);
        }
    }

    /**
     * 添加评论
     *
     * @param v
     */
    public void addReplyListener(View v) {
        // 是否是草稿
        if (mStatus == 0 || mStatus == 2) {
            return;
        }
        if(!StringUtils.isEmpty(mId)){
            if (UserLogic.getInstance().getLoginUserId() == 0) {
                AppContext.showToast(R.string.no_login);
            } else {
                // Opens the comment editor for a result with REQUEST_REPLY_ADD, so the reply can
                // be handled when the user comes back.
                SimpleAty.showDetailForResult(getActivity(), SimpleBackPage.COMMENT_ADD, getBundleComment(), REQUEST_REPLY_ADD);
            }
        }
    }

    /**
     * 点赞
     *
     * @param v
     */
    public void praiseListener(View v) {
        // 是否是草稿
        if (mStatus == 0 || mStatus == 2) {
            return;
        }
        if(!StringUtils.isEmpty(mId)){
            // An icon that is already selected stops a second praise on the client side before the
            // login check runs.
            if (ivPraise.isSelected()) {
                AppContext.showToast(R.string.praised);
                return;
            }
            if (UserLogic.getInstance().getLoginUserId() == 0) {
                AppContext.showToast(R.string.no_login);
                return;
            }
            CallBack callback = new CallBack() {
                @Override
                protected void onSuccess(String result) {
                    hideLoadDialog();
                    StatusApi status = JSONUtils.fromJson(result, StatusApi.class);
                    if (status != null && status.getStatus() == 1) {
                        ivPraise.setSelected(true);
                        ConsultationDetailAty.this.tvPraiseNum.setSelected(true);
                        // Raises the shown count by one locally instead of reloading, so "12"
                        // becomes "13".
                        int num = StringUtils.toInt(tvPraiseNum.getText().toString());
                        ConsultationDetailAty.this.tvPraiseNum.setText(String.valueOf(num + 1));
                        AppContext.showToast(R.string.praise_success);
                    } else {
                        AppContext.showToast(R.string.praise_false);
                    }
                }
                @Override
                protected void onError(VolleyError error) {
                    hideLoadDialog();
                    AppContext.showToast(error.getMessage());
                }

                @Override
                protected void noNet() {
                    hideLoadDialog();
                    AppContext.showToast(R.string.no_net);
                }
            };
            showLoadDialog(R.string.submit);
            NetworkApi.newInstance().addConsultationPriase(mId, callback, getActivity());
        }
    }
    /**
     * 加入收藏
     *
     * @param v
     */
    public void collectionListener(View v) {
        // 是否是草稿
        if (mStatus == 0 || mStatus == 2) {
            return;
        }
        if(!StringUtils.isEmpty(mId)){
            if (UserLogic.getInstance().getLoginUserId() == 0) {
                AppContext.showToast(R.string.no_login);
            } else {
                showLoadDialog(R.string.submit);
                // The icon's selected state acts as the toggle: selected removes the collection
                // through the delete call, and unselected adds one.
                if (ivCollection.isSelected()) {
                    NetworkApi.newInstance().delete(mId, Constants.DELETE_TYPE_CONSULTATION_COLLECT, deleteCollection, getActivity());
                } else {
                    NetworkApi.newInstance().addConsultationCollection(mId, addCollection, getActivity());
                }
            }
        }
    }

    /**
     * Handles adding a collection; on status 1 it selects the icon and raises the shown count, so
     * 4 becomes 5.
     */
    private CallBack addCollection = new CallBack() {

        @Override
        protected void onSuccess(String result) {
            hideLoadDialog();
            StatusApi status = JSONUtils.fromJson(result, StatusApi.class);
            if (status != null && status.getStatus() == 1) {
                ivCollection.setSelected(true);
                tvCollectNum.setSelected(true);
                int num = StringUtils.toInt(tvCollectNum.getText().toString());
                tvCollectNum.setText(String.valueOf(num + 1));
                AppContext.showToast(R.string.add_collection_success);
            } else {
                AppContext.showToast(R.string.add_collection_faile);
            }
        }
        @Override
        protected void onError(VolleyError error) {
            hideLoadDialog();
            AppContext.showToast(error.getMessage());
        }

        @Override
        protected void noNet() {
            hideLoadDialog();
            AppContext.showToast(R.string.no_net);
        }
    };

    /**
     * Handles removing a collection; on status 1 it clears the selection and lowers the shown
     * count, so 5 becomes 4.
     */
    private CallBack deleteCollection = new CallBack() {
        @Override
        protected void onSuccess(String result) {
            hideLoadDialog();
            StatusApi status = JSONUtils.fromJson(result, StatusApi.class);
            if (status != null && status.getStatus() == 1) {
                ivCollection.setSelected(false);
                tvCollectNum.setSelected(false);
                int num = StringUtils.toInt(tvCollectNum.getText().toString());
                tvCollectNum.setText(String.valueOf(num - 1));
                AppContext.showToast(R.string.del_collection_success);
            } else {
                AppContext.showToast(R.string.del_collection_faile);
            }
        }
        @Override
        protected void onError(VolleyError error) {
            hideLoadDialog();
            AppContext.showToast(error.getMessage());
        }

        @Override
        protected void noNet() {
            hideLoadDialog();
            AppContext.showToast(R.string.no_net);
        }
    };
	/*****
	 * 
	 * 组装  Reply内容提交
	 */

	private Bundle getBundleComment() {
		Bundle bundle = new Bundle();

		// The reply type and content id are the two keys the comment page reads to attach the new
		// reply to this post.
		bundle.putInt("BUNDLE_REPLY_TYPE", 1);
		bundle.putString("BUNDLE_CONTENT_ID", mId);

		return bundle;
	}
	private Bundle getBundleJubao(int msgType) {
		// Packs this post's id and the given message type under the keys that JubaoFrag declares.
		Bundle bundle = new Bundle();
		bundle.putString(JubaoFrag.TABLE_ID, mId);
		bundle.putInt(JubaoFrag.MSG_TYPE, msgType);
		return bundle;
	}
    private String getTag(String nick, String time) {
        // Builds the sender line as nickname•consultation label, then adds •friendly date only
        // when the date text is not empty.
        StringBuffer sb = new StringBuffer(nick);
        sb.append("•" + getString(R.string.consultation));

        String date = StringUtils.getFriendlyDate(time);
        if (!StringUtils.isEmpty(date)) {
            sb.append("•" + date);
        }

        return sb.toString();
    }

    /********************************************************
     * 以下为关于webview 优化代码 *
     */
    @Override
    public void onDestroy() {
        // Frees the web view before the superclass finishes destroying the activity.
        recycleWebView();
        super.onDestroy();
    }

    private void recycleWebView() {
        if (mWebView != null) {
            // Removes child views before destroy, then clears the field so that later null checks
            // skip the view.
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Always returns RESULT_OK with the launching intent on back, so the caller gets an OK
        // result even when nothing changed.
        setResult(RESULT_OK, getIntent());
        super.onBackPressed();
    }


}
