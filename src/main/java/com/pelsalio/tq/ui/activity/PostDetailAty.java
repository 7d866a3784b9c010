/*
 * Shows one post and its replies. The header view holds the title, author tag, HTML body in a
 * WebView and counters, and the inherited list below it pages through replies. The base list
 * activity drives loading: requestDetailData and sendRequestListData send requests whose results
 * come back through executeOnLoadDetailSuccess and parseList. The post-level praise, collection,
 * reply and Jubao actions share the same gates: mStatus not 0 or 2, a non-empty id and a logged-in
 * user. They also share one callback pattern: each branch hides the loading dialog, then reads a
 * StatusApi in which only status 1 counts as success.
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
import com.pelsalio.tq.model.PostInfo;
import com.pelsalio.tq.model.Reply;
import com.pelsalio.tq.model.ReplyList;
import com.pelsalio.tq.network.CallBack;
import com.pelsalio.tq.network.NetworkApi;
import com.pelsalio.tq.ui.fragment.JubaoFrag;
import com.pelsalio.tq.ui.fragment.dialog.ReplyActionDialog;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.app.utils.StringUtils;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.logic.UserLogic;
import com.pelsalio.tangqu.model.StatusApi;
import com.lannelix.tangqu.singleton.SingletonFactory;
import com.pelsalio.tangqu.widget.CircleImageView;

import java.io.Serializable;

/**
 * Reply is the row type of the inherited list, and parseList and readList both hand back a
 * ReplyList.
 */
public class PostDetailAty extends BaseHeaderListAty<Reply> {
    private CircleImageView ivHeader;
    private TextView tvTitle, tvShowCount, tvCommentCount, tvType, tvSender, tvJubao;
    private WebView mWebView;
    private String mId, mTitle;
    /**
     * Stays -1 when the intent has no type extra, which puts the share button on the action bar;
     * any other value shows the delete action and is passed unchanged to the delete request.
     */
    private int mType = -1;
    /**
     * Read from the "_mStatus_" extra; when it is 0 or 2, praising, collecting, replying and
     * reporting the post are silently ignored.
     */
    private int mStatus = -1;

    @Override
    protected void initView() {
        actionbar.setTitle(R.string.detail);
        // Without extras mId stays null, and every request in this class is then skipped by its
        // empty-id check.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            mId = args.getString("id");
            mType = args.getInt("type", -1);
            mStatus = args.getInt("_mStatus_", -1);
        }
        if (mType == -1) {
            actionbar.setRightImage(R.drawable.share, shareListener);
        } else {
            actionbar.setRightText("删除", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtils.isEmpty(mId)) {
                        // A login user id of 0 means nobody is logged in; the same test guards
                        // every write action in this class.
                        if (UserLogic.getInstance().getLoginUserId() == 0) {
                            AppContext.showToast(R.string.no_login);
                        } else {
                            CallBack callback = new CallBack() {
                                @Override
                                protected void onSuccess(String result) {
                                    hideLoadDialog();
                                    StatusApi status = JSONUtils.fromJson(result, StatusApi.class);
                                    // RESULT_OK tells the launching screen the post was removed
                                    // before this screen closes.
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
                            // Shown before the request is sent; each callback branch (success,
                            // error, no network) hides it again.
                            showLoadDialog(R.string.submit);
                            NetworkApi.newInstance().delete(mId, mType, callback, getActivity());
                        }
                    }
                }
            });
        }
    }

    @Override
    protected View initHeaderView() {
        // executeOnLoadDetailSuccess writes into the views found here, so it relies on this having
        // run before detail data arrives.
        View headView = View.inflate(getActivity(), R.layout.list_header_post_detail, null);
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
        // 评论列表适配器
        return new ReplyAdapter(this, true);
    }

    @Override
    protected ReplyList parseList(String result) {
        return JSONUtils.fromJson(result, ReplyList.class);
    }

    @Override
    protected ReplyList readList(Serializable serializable) {
        // The cast assumes the Serializable handed back is a ReplyList, as parseList produces.
        return (ReplyList) serializable;
    }

    @Override
    protected void executeOnLoadDetailSuccess(String detail) {
        // When parsing yields null, the header keeps whatever it showed before.
        PostInfo info = JSONUtils.fromJson(detail, PostInfo.class);
        if (info != null) {
            // Kept for shareListener, which does nothing until a title has been loaded here.
            mTitle = info.getTitle();
            tvTitle.setText(info.getTitle());
            tvType.setText(info.getCategoryName());
            // The avatar is fetched only for a URL; otherwise ivHeader keeps its layout image.
            if (StringUtils.isURL(info.getHead())) {
                SingletonFactory.getInstance().getImageLoader().setDefaultDrawable(R.drawable.avatar_holder).get(info.getHead(), ivHeader);
            }
            tvSender.setText(getTag(info.getNicky(), info.getCategoryName(), info.getCreateTime()));
            if (mWebView != null) {
                initWebView(mWebView);
                // The content is rewritten by replacImgSrcWidth and loaded as an HTML string; with
                // a null base URL, relative paths in it are not resolved against any site.
                mWebView.loadDataWithBaseURL(null, replacImgSrcWidth(info.getContent()), "text/html", "utf-8", null);
            }
            tvShowCount.setText(getString(R.string.show_num, info.getShowCount()));
            tvCommentCount.setText(getString(R.string.answer_num_detail, info.getCommentCount()));
            tvPraiseNum.setText(info.getPraiseCount());
            tvCollectNum.setText(info.getCollectionCount());
            // A nonzero flag marks icon and count selected, and the click handlers later read this
            // selection as the current praise or collection state.
            ivPraise.setSelected(info.getPraise() != 0);
            tvPraiseNum.setSelected(info.getPraise() != 0);
            ivCollection.setSelected(info.getCollection() != 0);
            tvCollectNum.setSelected(info.getCollection() != 0);
        }
    }

    @Override
    protected void requestDetailData() {
        if (!StringUtils.isEmpty(mId)) {
            // The response goes to the inherited mDetailCb, which leads to
            // executeOnLoadDetailSuccess.
            NetworkApi.newInstance().postInfo(mId, mDetailCb, getActivity());
        }
    }

    @Override
    protected void sendRequestListData() {
        if (!StringUtils.isEmpty(mId)) {
            // mCurrentPage picks which page of replies is fetched.
            NetworkApi.newInstance().postReplyList(mId, mCurrentPage, mListCb, getActivity());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header row shifts list positions by one, so tapping position 1 reads adapter item 0.
        Reply reply = mAdapter.getItem(position - 1);
        if (reply != null) {
            ReplyActionDialog mDialog = ReplyActionDialog.newInstance();
            mDialog.setId(reply.getId());
            // setUser(true) is called only when the reply's author id equals the current user's
            // id.
            if (UserLogic.getInstance().getUserId().equals(reply.getUserId())) {
                mDialog.setUser(true);
            }
            mDialog.setmReplyCallBack(mReplyCallBack);
            mDialog.show(getSupportFragmentManager(), ReplyActionDialog.class.getSimpleName());
        }
    }

    /**
     * 回复按钮事件
     * 
     * @param v
     */
    public void addReplyListener(View v) {
        // An empty reply id makes the comment go to the post itself rather than to a reply.
        postReply("");
    }

    /**
     * 点赞按钮
     * 
     * @param v
     */
    public void praiseListener(View v) {
        if (mStatus != 0 && mStatus != 2) {
            if (!StringUtils.isEmpty(mId)) {
                // The selected state is checked before login, so an already-praised post only
                // shows a toast; this handler never removes a praise.
                if (ivPraise.isSelected()) {
                    AppContext.showToast(R.string.praised);
                } else if (UserLogic.getInstance().getLoginUserId() == 0) {
                    AppContext.showToast(R.string.no_login);
                } else {
                    CallBack callback = new CallBack() {
                        @Override
                        protected void onSuccess(String result) {
                            hideLoadDialog();
                            StatusApi status = JSONUtils.fromJson(result, StatusApi.class);
                            if (status != null && status.getStatus() == 1) {
                                ivPraise.setSelected(true);
                                tvPraiseNum.setSelected(true);
                                // The displayed count is incremented locally instead of being
                                // reloaded; a label of "12" becomes "13".
                                int num = StringUtils.toInt(tvPraiseNum.getText().toString());
                                tvPraiseNum.setText(String.valueOf(num + 1));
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
                    NetworkApi.newInstance().postPriase(mId, callback, getActivity());
                }
            }
        }
    }

    /**
     * 收藏
     * 
     * @param v
     */
    public void collectionListener(View v) {
        if (mStatus != 0 && mStatus != 2) {
            if (!StringUtils.isEmpty(mId)) {
                if (UserLogic.getInstance().getLoginUserId() == 0) {
                    AppContext.showToast(R.string.no_login);
                } else {
                    showLoadDialog(R.string.submit);
                    // Current selection picks the request: a selected icon removes the collection
                    // with DELETE_TYPE_POST_COLLECT, otherwise it is added.
                    if (ivCollection.isSelected()) {
                        NetworkApi.newInstance().delete(mId, Constants.DELETE_TYPE_POST_COLLECT, deleteCollection, getActivity());
                    } else {
                        NetworkApi.newInstance().postCollection(mId, addCollection, getActivity());
                    }
                }
            }
        }
    }

    /**
     * Shared by every add-collection request; on success it selects the icon and bumps the shown
     * count, so "7" becomes "8".
     */
    CallBack addCollection = new CallBack() {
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
     * Mirror of addCollection: on success it clears the selection and lowers the shown count, so
     * "8" becomes "7".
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

    /**
     * 发表回复
     * 
     * @param _postId 被回复的回复Id，为空时回复话题本身
     */
    private void postReply(String _postId) {
        if (mStatus != 0 && mStatus != 2) {
            if (!StringUtils.isEmpty(mId)) {
                if (UserLogic.getInstance().getLoginUserId() == 0) {
                    AppContext.showToast(R.string.no_login);
                } else {
                    // Opens the comment page in SimpleAty for a result, with request code
                    // REQUEST_REPLY_ADD.
                    SimpleAty.showDetailForResult(getActivity(), SimpleBackPage.COMMENT_ADD, getBundleComment(_postId), REQUEST_REPLY_ADD);
                }
            }
        }
    }

    /**
     * 删除
     * 
     * @param _id 删除ID
     */
    private void delete(String _id) {
        if (!StringUtils.isEmpty(_id)) {
            if (UserLogic.getInstance().getLoginUserId() == 0) {
                AppContext.showToast(R.string.no_login);
            } else {
                CallBack callback = new CallBack() {
                    @Override
                    protected void onSuccess(String result) {
                        hideLoadDialog();
                        StatusApi status = JSONUtils.fromJson(result, StatusApi.class);
                        if (status != null && status.getStatus() == 1) {
                            AppContext.showToast(R.string.delete_success);
                            // After a reply is deleted, the current reply page is requested again
                            // so the list reflects the removal.
                            sendRequestListData();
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
                NetworkApi.newInstance().delete(_id, Constants.DELETE_TYPE_POST_REPLY, callback, getActivity());
            }
        }
    }

    /**
     * Receives the choice made in ReplyActionDialog for the reply id set in onItemClick. onReply
     * drops an empty id so it cannot fall through to replying to the post itself. onJuBao and
     * onDelete test login before the id and, unlike the post-level handlers, do not check mStatus.
     */
    private ReplyActionDialog.ReplyCallBack mReplyCallBack = new ReplyActionDialog.ReplyCallBack() {
        @Override
        public void onReply(String _id) {
            if (!StringUtils.isEmpty(_id)) {
                postReply(_id);
            }
        }

        @Override
        public void onJuBao(String _id) {
            if (UserLogic.getInstance().getLoginUserId() == 0) {
                AppContext.showToast(R.string.no_login);
            } else {
                if (!StringUtils.isEmpty(_id)) {
                    // Replies are reported with message type 5, while jubaoListener reports the
                    // post itself with 4.
                    SimpleAty.showDetail(getActivity(), SimpleBackPage.JUBAO, getBundleJubao(_id, 5));
                }
            }
        }

        @Override
        public void onDelete(String _id) {
            if (UserLogic.getInstance().getLoginUserId() == 0) {
                AppContext.showToast(R.string.no_login);
            } else {
                if (!StringUtils.isEmpty(_id)) {
                    delete(_id);
                }
            }
        }
    };

    private View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Needs both id and title, so sharing does nothing until the detail has loaded.
            if (!StringUtils.isEmpty(mId) && !StringUtils.isEmpty(mTitle)) {
                StringBuffer urlSB = new StringBuffer("http://www.sharesite.example/question/");
                urlSB.append(mId);
                urlSB.append(".html");
                initUMSocial(urlSB.toString(), mTitle);
                mController.openShare(getActivity(), false);
            }
        }
    };
    public View.OnClickListener jubaoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mStatus != 0 && mStatus != 2) {
                if (UserLogic.getInstance().getLoginUserId() == 0) {
                    AppContext.showToast(R.string.no_login);
                } else {
                    if (!StringUtils.isEmpty(mId)) {
                        SimpleAty.showDetail(getActivity(), SimpleBackPage.JUBAO, getBundleJubao(mId, 4));
                    }
                }
            }
        }
    };

    private Bundle getBundleComment(String _replyId) {
        Bundle bundle = new Bundle();
        // Fixed reply type 2 plus the post id; the reply id is empty when commenting on the post.
        bundle.putInt("BUNDLE_REPLY_TYPE", 2);
        bundle.putString("BUNDLE_CONTENT_ID", mId);
        bundle.putString("BUNDLE_REPLY_ID", _replyId);
        return bundle;
    }

    private Bundle getBundleJubao(String _id, int msgType) {
        Bundle bundle = new Bundle();
        bundle.putString(JubaoFrag.TABLE_ID, _id);
        bundle.putInt(JubaoFrag.MSG_TYPE, msgType);
        return bundle;
    }

    /**
     * 标签
     * 
     * @param nick
     * @param categoryName
     * @param time
     * @return
     */
    private String getTag(String nick, String categoryName, String time) {
        // With nick "nick", category "cat" and a friendly date "d" the result is "nick•cat•d";
        // when the friendly date is empty it is "nick•cat".
        StringBuffer sb = new StringBuffer(nick);
        sb.append("•" + categoryName);
        String date = StringUtils.getFriendlyDate(time);
        if (!StringUtils.isEmpty(date)) {
            sb.append("•" + date);
        }
        return sb.toString();
    }

    /**
     * Holds the most recently created or re-delivered instance so other code can reach it
     * statically; onDestroy sets it back to null.
     */
    public static PostDetailAty curDetailAty = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        curDetailAty = this;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        curDetailAty = this;
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before super.onDestroy, and mWebView is set to null so a late
        // executeOnLoadDetailSuccess skips it.
        recycleWebView();
        super.onDestroy();
        curDetailAty = null;

    }

    private void recycleWebView() {
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Returns the launching intent with RESULT_OK, so the caller sees success even on a plain
        // back press.
        setResult(RESULT_OK, getIntent());
        super.onBackPressed();
    }
}
