/*
 * Shows one community post above its comment list. The header holds the author, the title, the
 * HTML body in a WebView and the author's title badge, and a bottom bar shows praise, comment and
 * collect counts. The post id comes from the fragment arguments and keys both the detail cache and
 * the comments cache. A loaded detail is stored in mPostDetail and drawn by fillUI, which the
 * success handlers call again after changing a count. Comment actions go through ReplyActionDialog
 * and TipsDialog, and their results feed NetOKListener, which patches the adapter and the post's
 * counters by type code and row; other actions post EventUtil events.
 */
package com.pelsalio.tangqu.ui.frag;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.app.utils.AppDevice;
import com.pelsalio.tq.cache.CacheManager;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.adapter.PostCommentAdapter;
import com.pelsalio.tangqu.base.BaseHeadListFrag;
import com.pelsalio.tangqu.model.PostComment;
import com.pelsalio.tangqu.model.PostCommentList;
import com.pelsalio.tangqu.model.PostDetail;
import com.pelsalio.tangqu.model.ShareData;
import com.pelsalio.tangqu.model.StatusApi;
import com.pelsalio.tangqu.model.result.CWEvent;
import com.pelsalio.tangqu.net.JSInterToLink;
import com.pelsalio.tangqu.net.RequestUtil;
import com.pelsalio.tangqu.ui.EmptyLayout;
import com.pelsalio.tangqu.ui.aty.SimpleAty;
import com.pelsalio.tangqu.ui.aty.SimpleBackPage;
import com.pelsalio.tangqu.ui.aty.ZoneStatusSubmitAty;
import com.pelsalio.tangqu.ui.dialog.ChooseShareDlg;
import com.pelsalio.tangqu.ui.dialog.InputCommentDialog;
import com.pelsalio.tangqu.ui.dialog.ReplyActionDialog;
import com.pelsalio.tangqu.ui.dialog.TipsDialog;
import com.pelsalio.tangqu.umeng.UMSocialMgr;
import com.pelsalio.tangqu.utils.EventUtil;
import com.pelsalio.tangqu.utils.IvLoadUtil;
import com.pelsalio.tangqu.utils.UIHelper;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.io.Serializable;

public class PostDetailFrag extends BaseHeadListFrag<PostComment, PostDetail> {

    /**
     * Argument key under which callers pass the post id that onCreate reads into fid.
     */
    public static final String TAG_FID = "TAG_FID";

    /**
     * Type codes passed to NetOKListener so one response handler knows which request succeeded and
     * which counters or rows to patch.
     */
    private static final int TYPE_HEART_REPEY = 1;
    private static final int TYPE_HEART_COMMENT = 2;
    private static final int TYPE_COMMENT_ADD = 3;

    private static final int TYPE_COMMENT_DELETE = 4;
    private static final int TYPE_REPLEY_DELETE = 5;
    private static final int TYPE_HEART_CANCEL = 6;

    /**
     * Kept from the most recent forward tap, together with the share dialog built around it.
     */
    private UMSocialService mController;
    private ChooseShareDlg chooseShareDlg;

    /**
     * Post id used for every request and in both cache keys. It stays null if the fragment was
     * created without arguments.
     */
    private String fid;

    /**
     * Set only in executeOnLoadDetailSuccess. The click handlers, fillUI and the share builder all
     * read it, so they depend on a detail having loaded first.
     */
    private PostDetail mPostDetail;

    /**
     * Header views found once in initHeaderView and then written by fillUI each time the detail
     * changes.
     */
    private ImageView ivHead;
    private TextView tvTitle, tvNick, tvTime, tvViews, tvDelete, tvNickTitle;
    private WebView webView;
    private View viewHeadLine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            fid = args.getString(TAG_FID);
        }
    }

    @Override
    protected void setActionBar(CWActionBar actionBar) {
        actionBar.setTitle("帖子详情");
    }

    @Override
    protected boolean isRefresh() {
        return true;
    }

    @Override
    protected boolean getSingle() {
        return true;
    }

    @Override
    protected String getDetailCacheKey() {
        // Detail cache key per post, e.g. fid "42" gives "POST_DETAIL_42". It must differ from the
        // comments prefix below so the two caches do not collide.
        return "POST_DETAIL_" + fid;
    }

    @Override
    protected void requestDetailData(boolean isRefresh) {
        String key = getDetailCacheKey();
        // The loading state is shown before either branch, and both the network path and the cache
        // path end in the same detail callbacks.
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        // 有网络且无缓存或需要刷新时联网获取,否则读取缓存
        if (AppDevice.hasInternet(AppContext.context())) {
            // The network is used only when online and either no cached detail exists or a refresh
            // is asked for. Example: online, cache present, isRefresh false, so the cached copy is
            // read. Offline always falls through to the cache.
            if (!CacheManager.isExistDataCache(getActivity(), key) || isRefresh) {
                RequestUtil.newInstance().getPostDetail(fid,
                        AppContext.getInstance().getCurrentUserId(), null, getRequestTag(),
                        successDetailListener, errorDetailListener);
                // Returning here keeps the cache read below from also firing and delivering a
                // second detail result.
                return;
            }
        }
        readDetailCacheData(key);
    }

    @Override
    protected void sendRequestData() {
        // Comments are fetched without paging arguments, and the result goes to the base class
        // listeners, which parse it through parseList.
        RequestUtil.newInstance().getPostComments(fid, null, getRequestTag(),
                successListener, errorListener);
    }

    @Override
    protected String getCacheKeyPrefix() {
        // Comments cache prefix per post, kept apart from the detail key "POST_DETAIL_" + fid.
        return "POST_DETAIL_COMMENTS_" + fid;
    }

    @Override
    protected PostCommentList parseList(String result) {
        return JSONUtils
                .fromJson(result, PostCommentList.class);
    }

    @Override
    protected PostCommentList readList(Serializable seri) {
        // The cached object is assumed to be the PostCommentList that parseList produced and was
        // stored; any other type would fail this cast.
        return (PostCommentList) seri;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表带有头部视图,位置需减一
        PostComment item = mAdapter.getItem(position - 1);
        if (item != null) {
            // Opens the action menu for a top-level comment. The adapter index, not the list
            // position, is stored in the dialog, and onDelete later uses it to look the row up
            // again.
            ReplyActionDialog mDialog = ReplyActionDialog.newInstance();
            mDialog.setId(item.getId(), position - 1, item.getNick(), item.getUserId());
            // Marking the dialog as the user's own comment lets it offer own-comment actions.
            // Otherwise it keeps its default.
            if (AppContext.getInstance().isUser(item.getUserId())) {
                mDialog.setUser(true);
            }
            mDialog.setmReplyCallBack(mReplyCallBack);
            mDialog.show(mActivity.getSupportFragmentManager(),
                    ReplyActionDialog.class.getSimpleName());
        }
    }

    /**
     * Callbacks for top-level comment rows opened from onItemClick. _pos is an adapter index
     * because the header offset was already removed.
     */
    private ReplyActionDialog.ReplyCallBack mReplyCallBack = new ReplyActionDialog.ReplyCallBack() {

        @Override
        public void onReply(final String _id, final int _pos, String _nick, String _userid) {
            // An empty id gives nothing to reply to, so no input dialog is shown.
            if (StringUtils.isEmpty(_id)) {
                return;
            }
            InputCommentDialog inputDlg = new InputCommentDialog(getActivity());
            inputDlg.setInput(_userid, _nick);
            inputDlg.withListener(new InputCommentDialog.OnOkListener() {

                @Override
                public void onOk(String data) {
                    showLoadDialog();
                    // A top-level reply sends the tapped comment id as the parent and "0" as the
                    // inner target. Compare mReplyComment, which sends the row's id plus the
                    // nested comment id. On success NetOKListener refreshes that row's replies.
                    RequestUtil.newInstance().postReplyComment(
                            AppContext.getInstance().getCurrentUserId(), data, _id, "0", null,
                            getRequestTag(), new NetOKListener(TYPE_COMMENT_ADD, _pos),
                            StatusErrListener);
                }

            });
            inputDlg.show(mActivity.getSupportFragmentManager(), "__InputCommentDialog__");
        }

        // 举报
        @Override
        public void onJuBao(String _id, int _pos) {
            Bundle bundle = new Bundle();
            // Opens the report page for this comment with type code 4. Nested comments use 7 and
            // the post itself uses 3.
            bundle.putString(JubaoFrag.TABLE_ID, _id);
            bundle.putInt(JubaoFrag.MSG_TYPE, 4);
            SimpleAty.showDetail(mActivity, SimpleBackPage.JU_BAO, bundle);
        }

        @Override
        public void onDelete(final String _id, final int _pos) {
            if (StringUtils.isEmpty(_id)) {
                return;
            }
            new TipsDialog(getActivity()).setTitle("").setDoStr("确定")
                    .setTips("确定删除？")
                    .setOnOkClick(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showLoadDialog();
                            // The row is read again at confirm time from the stored adapter index.
                            // TYPE_REPLEY_DELETE then removes that same index from the adapter and
                            // lowers the post's comment count by one.
                            PostComment item = mAdapter.getItem(_pos);
                            String rid = item.getId();
                            RequestUtil.newInstance().postReplyDelete(rid, null,
                                    getRequestTag(), new NetOKListener(TYPE_REPLEY_DELETE, _pos),
                                    StatusErrListener);
                        }
                    }).show();
        }
    };

    /**
     * Adapter callbacks for taps inside a row: on a user's name or on a nested comment shown in
     * that row.
     */
    public PostCommentAdapter.PostCommentListener mListener = new PostCommentAdapter
            .PostCommentListener() {
        @Override
        public void onClickUser(String userId) {
            UIHelper.toUserHomePage(getBaseActivity(), userId);
        }

        // 点击评论内容:自己的评论可删除,否则弹出回复操作框
        @Override
        public void onClickContent(final int position, String userId, String nick,
                final String commentId) {

            // Own nested comment: confirm, then delete it by commentId. NetOKListener with
            // TYPE_COMMENT_DELETE then replaces the row's nested list from the response and lowers
            // the post's comment count.
            if (AppContext.getInstance().isUser(userId)) {
                new TipsDialog(getActivity()).setTitle("").setDoStr("确定")
                        .setTips("确定删除？")
                        .setOnOkClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showLoadDialog();
                                RequestUtil.newInstance().postReplyCommentDelete(commentId, null,
                                        getRequestTag(), new NetOKListener(TYPE_COMMENT_DELETE,
                                                position), StatusErrListener);
                            }
                        }).show();
            } else {
                // Someone else's nested comment: open the action menu wired to mReplyComment, with
                // own-comment options switched off.
                ReplyActionDialog mDialog = ReplyActionDialog.newInstance();
                mDialog.setId(commentId, position, nick, userId);
                mDialog.setUser(false);
                mDialog.setmReplyCallBack(mReplyComment);
                mDialog.show(mActivity.getSupportFragmentManager(),
                        ReplyActionDialog.class.getSimpleName());
            }
        }
    };

    /**
     * Callbacks for nested comments opened from mListener. Here _id is the nested comment id and
     * _pos is the row that holds it.
     */
    private ReplyActionDialog.ReplyCallBack mReplyComment = new ReplyActionDialog.ReplyCallBack() {

        @Override
        public void onReply(final String _id, final int _pos, String _nick, String _userid) {
            if (StringUtils.isEmpty(_id)) {
                return;
            }
            InputCommentDialog inputDlg = new InputCommentDialog(getActivity());
            inputDlg.setInput(_userid, _nick);
            inputDlg.withListener(new InputCommentDialog.OnOkListener() {

                @Override
                public void onOk(String data) {
                    // The row's own id is looked up when the reply is confirmed and sent as the
                    // parent, with _id as the comment being answered. Both come from the same row
                    // index.
                    PostComment item = mAdapter.getItem(_pos);
                    String rid = item.getId();
                    showLoadDialog();
                    RequestUtil.newInstance().postReplyComment(
                            AppContext.getInstance().getCurrentUserId(), data, rid, _id, null,
                            getRequestTag(), new NetOKListener(TYPE_COMMENT_ADD, _pos),
                            StatusErrListener);
                }

            });
            inputDlg.show(getChildFragmentManager(), "__InputCommentDialog__");
        }

        // 举报
        @Override
        public void onJuBao(String _id, final int _pos) {
            Bundle bundle = new Bundle();
            bundle.putString(JubaoFrag.TABLE_ID, _id);
            // Nested comments are reported with type code 7.
            bundle.putInt(JubaoFrag.MSG_TYPE, 7);
            SimpleAty.showDetail(mActivity, SimpleBackPage.JU_BAO, bundle);
        }

        @Override
        public void onDelete(String _id, final int _pos) {
        }

    };

    @Override
    protected View initHeaderView() {
        // Inflated with no parent. The view references taken here must be set before fillUI runs,
        // since fillUI writes to every one of them.
        View header = LayoutInflater.from(getActivity()).inflate(
                R.layout.list_header_post_detail, null);

        ivHead = (ImageView) header.findViewById(R.id.iv_user_head);

        tvTitle = (TextView) header.findViewById(R.id.tv_post_title);
        tvNick = (TextView) header.findViewById(R.id.tv_user_name);
        tvNickTitle = (TextView) header.findViewById(R.id.tv_user_title);
        tvTime = (TextView) header.findViewById(R.id.tv_time);

        tvViews = (TextView) header.findViewById(R.id.tv_views);

        tvDelete = (TextView) header.findViewById(R.id.tv_delete);
        webView = (WebView) header.findViewById(R.id.webview);
        viewHeadLine = header.findViewById(R.id.head_line_zone);

        return header;
    }

    @Override
    @OnClick({R.id.iv_user_head, R.id.layout_collect, R.id.layout_reply,
            R.id.layout_forward, R.id.tv_delete,R.id.layout_praise})
    protected void widgetClick(View v) {
        // The base class handles its own view ids first. The chain below then matches this
        // screen's ids, and each one except the reply button reads mPostDetail.
        super.widgetClick(v);
        if (v.getId() == R.id.iv_user_head) {
            UIHelper.toUserHomePage(getBaseActivity(), mPostDetail.getUserId());
        }
        else if(v.getId() == R.id.layout_praise){
            // Praise works as a toggle on the server flag: 1 sends a cancel, anything else sends a
            // praise. NetOKListener flips the flag and moves the count by one. The position
            // argument is not read by these two branches.
            if (mPostDetail.getIspoint()==1){
                showLoadDialog(R.string.submit);
                RequestUtil.newInstance().postCancelHeart(AppContext.getInstance().getCurrentUserId(), fid,
                        null, getRequestTag(), new NetOKListener(TYPE_HEART_CANCEL, 0), StatusErrListener);
            }else {
                showLoadDialog(R.string.submit);
                RequestUtil.newInstance().postHeart(AppContext.getInstance().getCurrentUserId(), fid,
                        null, getRequestTag(), new NetOKListener(TYPE_HEART_REPEY, 0), StatusErrListener);
            }

        } else if (v.getId() == R.id.layout_reply) {
            // Replying to the post opens the submit screen in post-reply mode with this post id.
            // The new comment comes back through the POST_Detail_Comment event handled in onEvent.
            Bundle bundle = new Bundle();
            bundle.putInt(ZoneStatusSubmitAty.BUNDLE_KEY_TYPE, ZoneStatusSubmitAty.TYPE_STATUS_POST_REPLEY);
            bundle.putString(ZoneStatusSubmitAty.BUNDLE_KEY_POST_ID, fid);
            showActivity(ZoneStatusSubmitAty.class, bundle);

        } else if (v.getId() == R.id.layout_collect) {
            // The loading dialog is shown before the branch, so both the cancel and the add paths
            // must hide it in their success and error handlers.
            showLoadDialog(R.string.submit);
            if (mPostDetail.getIscollect() == 1) {
                RequestUtil.newInstance().cancelCollectPost(fid, null, getRequestTag(),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String result) {
                                hideLoadDialog();
                                StatusApi status = JSONUtils

                                        .fromJson(result, StatusApi.class);
                                if (status != null && status.getStatus() == 1) {
                                    // Local state changes only once the server reports status 1.
                                    // The count moves by one and fillUI redraws the label. The
                                    // event lets post lists elsewhere refresh their collect state.
                                    mPostDetail.setIscollect(0);
                                    btnCollect.setSelected(false);
                                    mPostDetail.setCollects(mPostDetail.getCollects() - 1);
                                    fillUI();
                                    AppContext.showToast(R.string.del_collection_success);
                                    EventUtil.post(CWEvent.Type.POST_LIST_COLLECT, null, "");
                                } else {
                                    AppContext.showToast(R.string.del_collection_faile);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError err) {
                                hideLoadDialog();
                                AppContext.showToast(R.string.action_faile);
                            }
                        });
        } else {
                RequestUtil.newInstance().collectPost(fid, null, getRequestTag(),

                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String result) {
                                hideLoadDialog();
                                StatusApi status = JSONUtils

                                        .fromJson(result, StatusApi.class);
                                if (status != null && status.getStatus() == 1) {
                                    // Mirror of the cancel branch: flag set to 1 and count raised
                                    // by one, e.g. 9 becomes 10, so the label shows the new count.
                                    mPostDetail.setIscollect(1);
                                    btnCollect.setSelected(true);
                                    mPostDetail.setCollects(mPostDetail.getCollects() + 1);
                                    fillUI();
                                    AppContext.showToast(R.string.add_collection_success);
                                    EventUtil.post(CWEvent.Type.POST_LIST_COLLECT, null, "");
                                } else {
                                    AppContext.showToast(R.string.add_collection_faile);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError err) {
                                hideLoadDialog();
                                AppContext.showToast(R.string.action_faile);
                            }
                        });
            }
        } else if (v.getId() == R.id.layout_forward) {
            // Builds the share payload from the loaded post and a social-share controller for it.
            // The dialog's listener also forwards the post into the user's zone through
            // mSharelistener.
            ShareData shareData = getShareData(mPostDetail);
            if (shareData != null) {
                UMSocialMgr umMgr = new UMSocialMgr();
                mController = umMgr.getUMShareZoneController(getActivity(), shareData);
                chooseShareDlg = new ChooseShareDlg(getActivity(), mController);
                chooseShareDlg.setShareType(true);
                chooseShareDlg.setListener(mSharelistener);
                chooseShareDlg.show(mActivity.getSupportFragmentManager(), "__ChooseShareDlg__");
            }

        } else if (v.getId() == R.id.tv_delete) {
            // Only the author gets delete. Everyone else gets a report with type code 3. fillUI
            // labels this same view with the same check, so the label matches the action.
            if (AppContext.getInstance().getCurrentUserId().equals(mPostDetail.getUserId())) {
                new TipsDialog(getActivity()).setTitle("").setDoStr("确定")
                        .setTips("确定删除？")
                        .setOnOkClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showLoadDialog();
                                RequestUtil.newInstance().postDelete(mPostDetail.getId(), null,
                                        getRequestTag(),
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String result) {
                                                hideLoadDialog();
                                                StatusApi status = JSONUtils.fromJson(result,
                                                        StatusApi.class);
                                                // After a successful delete, post lists are told to
                                                // refresh and the screen closes, so no later code
                                                // touches the deleted post.
                                                if (status != null && status.getStatus() == 1) {
                                                        AppContext.showToast(R.string.delete_success);
                                                        EventUtil
                                                                .post(CWEvent.Type.POST_LIST_Refresh, null,
                                                                        "");
                                                        onPressBack();
                                                } else {
                                                    AppContext.showToast(R.string.delete_faile);
                                                }
                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError err) {
                                                hideLoadDialog();
                                                AppContext.showToast(R.string.action_faile);
                                            }
                                        });
                            }
                        }).show();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString(JubaoFrag.TABLE_ID, fid);
                bundle.putInt(JubaoFrag.MSG_TYPE, 3);
                SimpleAty.showDetail(mActivity, SimpleBackPage.JU_BAO, bundle);
            }
        }
    }

    /**
     * Share dialog callback that reposts this post to the user's zone, then fires ZONE_Forward
     * when the server returns status 1.
     */
    private ChooseShareDlg.shareListener mSharelistener = new ChooseShareDlg.shareListener() {

        @Override
        public void share() {
            showLoadDialog();
            RequestUtil.newInstance().postToZone(fid,
                    null, getRequestTag(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {
                            hideLoadDialog();
                            StatusApi status = JSONUtils.fromJson(result,
                                    StatusApi.class);
                            if (status != null && status.getStatus() == 1) {
                                EventUtil.post(CWEvent.Type.ZONE_Forward,
                                        null,
                                        "");
                                AppContext.showToast(R.string.forward_success);
                            } else {
                                AppContext.showToast(R.string.forward_failed);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError err) {
                            hideLoadDialog();
                            AppContext.showToast(R.string.action_faile);
                        }
                    });
        }
    };

    @Override
    protected void executeOnLoadDetailSuccess(PostDetail detailBean) {
        // The bottom bar is shown only after mPostDetail is set, which its click handlers need.
        // The empty-list text is set here so an empty comment list reads as "no comments".
        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mPostDetail = detailBean;
        layBottom.setVisibility(View.VISIBLE);
        fillUI();
        mAdapter.setNoDataText(R.string.no_comment);
    }

    @Override
    protected PostDetail getDetailBean(String result) {
        return JSONUtils.fromJson(result, PostDetail.class);
    }

    @Override
    protected PostCommentAdapter getListAdapter() {
        // The adapter gets mListener so taps on names and nested comments inside rows reach this
        // fragment.
        PostCommentAdapter _adapter = new PostCommentAdapter(mActivity);
        _adapter.setOnClickListener(mListener);
        return _adapter;
    }

    /**
     * Shared success handler for praise, comment and delete requests. It parses a StatusApi, and
     * only status 1 counts as success. Any other status, or an unparsable body, shows the generic
     * failure toast.
     */
    public class NetOKListener implements Response.Listener<String> {

        /**
         * One of the TYPE_ constants, chosen by the caller to pick the branch below.
         */
        private int type;
        /**
         * Adapter index of the affected row. For post-level actions it is not read.
         */
        private int position;

        public NetOKListener(int _type, int _position) {
            type = _type;
            position = _position;
        }

        @Override
        public void onResponse(String result) {
            // The dialog is hidden before parsing so it closes on both success and failure.
            hideLoadDialog();
            StatusApi status = JSONUtils

                    .fromJson(result, StatusApi.class);
            if (status != null && status.getStatus() == 1) {
                // Read before the switch for the row-level branches. Those check for null in case
                // the index no longer maps to a row.
                PostComment item = mAdapter.getItem(position);
                switch (type) {
                    case TYPE_HEART_COMMENT:
                        if (item != null) {
                            item.setPoints(item.getPoints() + 1);
                            mAdapter.setData(position, item);
                            // updateView takes a list position, which counts the header, so
                            // adapter index 2 is list row 3.
                            mAdapter.updateView(mListView, position + 1);
                        }
                        break;
                    case TYPE_HEART_REPEY:
                        mPostDetail.setIspoint(1);
                        btnPraise.setSelected(true);
                        // Example: 5 praises become 6, and fillUI redraws the button label and its
                        // selected state.
                        mPostDetail.setPoints(mPostDetail.getPoints()  +1);
                        fillUI();
                        AppContext.showToast(R.string.praise_success);
                        break;
                    case TYPE_HEART_CANCEL:
                        mPostDetail.setIspoint(0);
                        btnPraise.setSelected(false);
                        mPostDetail.setPoints(mPostDetail.getPoints()  -1);
                        fillUI();
                        AppContext.showToast("取消点赞成功");
                        break;
                    case TYPE_COMMENT_ADD:
                        if (item != null) {
                            // The server response carries the row's updated nested comments, which
                            // replace the row's list instead of being appended on the client.
                            item.setChats(status.getComments());
                            mAdapter.setData(position, item);
                            mAdapter.updateView(mListView, position + 1);
                            mPostDetail.setComments(mPostDetail.getComments() + 1);
                            fillUI();
                        }
                        break;
                    case TYPE_COMMENT_DELETE:
                        if (item != null) {
                            item.setChats(status.getComments());
                            mAdapter.setData(position, item);
                            mAdapter.updateView(mListView, position + 1);
                            mPostDetail.setComments(mPostDetail.getComments() - 1);
                            fillUI();
                        }
                        break;
                    case TYPE_REPLEY_DELETE:
                        // Removes the whole row at the stored index, so the rows after it move up
                        // by one.
                        mAdapter.removeData(position);
                        mPostDetail.setComments(mPostDetail.getComments() - 1);
                        fillUI();
                        break;
                    default:
                        break;
                }
            } else {
                AppContext.showToast(R.string.action_faile);
            }
        }

    }

    /**
     * Shared network-error handler for every request that goes through NetOKListener: hides the
     * dialog and shows the failure toast.
     */
    private Response.ErrorListener StatusErrListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            hideLoadDialog();
            AppContext.showToast(R.string.action_faile);
        }
    };

    /**
     * Redraws every header field and the bottom bar from mPostDetail. It is safe to call again
     * after any count or flag change, because each view is set outright rather than adjusted.
     */
    private void fillUI() {
        IvLoadUtil.getInstance().headRoundUri(mPostDetail.getAvatar(), ivHead,
                17);
        String title = mPostDetail.getTitle();
        // With no flags set, the title is plain text. Otherwise descString builds HTML with a
        // drawable id for each set flag, 0 for each unset one, and the image getter turns those
        // ids into inline icons.
        if (mPostDetail.getTop() == 0 && mPostDetail.getHot() == 0 && mPostDetail.getGood() == 0
                && mPostDetail.getImage() == 0) {
            tvTitle.setText(title);
        } else {
            tvTitle.setText(Html.fromHtml(StringUtils.descString(title,
                            mPostDetail.getTop() == 1 ? R.drawable.ic_iv_top : 0,
                            mPostDetail.getHot() == 1 ? R.drawable.ic_iv_hot : 0,
                            mPostDetail.getGood() == 1 ? R.drawable.ic_iv_good : 0,
                            mPostDetail.getImage() == 1 ? R.drawable.ic_iv : 0),
                    StringUtils.getImageGetterInstance(getActivity(), false), null));
        }
        tvNick.setText(mPostDetail.getNick());
        tvViews.setText(String.valueOf(mPostDetail.getViews()));
        tvTime.setText(mPostDetail.getCreateTime());
        // Same author check as the tv_delete click handler, so the label always matches what the
        // tap will do.
        if (AppContext.getInstance().getCurrentUserId().equals(mPostDetail.getUserId())) {
            tvDelete.setText(R.string.delete);
        } else {
            tvDelete.setText("举报");
        }
        // An empty title name hides both the divider and the title view, so the badge code below
        // runs only when there is text to show.
        if (StringUtils.isEmpty(mPostDetail.getTitleName())) {
            viewHeadLine.setVisibility(View.GONE);
            tvNickTitle.setVisibility(View.GONE);
        } else {
            viewHeadLine.setVisibility(View.VISIBLE);
            tvNickTitle.setVisibility(View.VISIBLE);
            tvNickTitle.setText(mPostDetail.getTitleName());
            // Index 2 of the compound drawables is the end-side drawable, whose level selects the
            // badge. Verified users get 1 to 3 by user type, and unverified users get 4. A
            // verified user whose type matches no case keeps the previous level.
            if (mPostDetail.getIsV() == 1) {
                switch (mPostDetail.getType()) {
                    case Constants.USER_TYPE_TANG:
                        tvNickTitle.getCompoundDrawables()[2].setLevel(1);
                        break;
                    case Constants.USER_TYPE_DOCTOR:
                        tvNickTitle.getCompoundDrawables()[2].setLevel(2);
                        break;
                    case Constants.USER_TYPE_OTHER:
                        tvNickTitle.getCompoundDrawables()[2].setLevel(3);
                        break;
                }
            } else {
                tvNickTitle.getCompoundDrawables()[2].setLevel(4);
            }
        }

        UIHelper.initWebView(webView);
        // Exposes the link handler to page scripts under the name "Maitian".
        webView.addJavascriptInterface(new JSInterToLink(getBaseActivity()), "Maitian");
        // Loading is posted to the view's queue so it runs after the current UI work. Image widths
        // in the content are rewritten first to fit the view.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadDataWithBaseURL(
                        null,
                        UIHelper.replacImgSrcWidth(mPostDetail.getContent()),
                        "text/html", "utf-8", null);
            }
        });

        // Counts above 999 show as "999+" and zero shows the bare label. Example: 1500 praises
        // show "999+", and 0 shows "点赞".
        btnPraise.setSelected(mPostDetail.getIspoint() == 1);
        btnPraise
                .setText(mPostDetail.getPoints() > 0 ? getString(R.string.post_praise,
                        mPostDetail.getPoints() > 999 ? "999+" : mPostDetail.getPoints()) : "点赞");

        btnReply
                .setText(mPostDetail.getComments() > 0 ? getString(R.string.post_comment,
                        mPostDetail.getComments() > 999 ? "999+" : mPostDetail.getComments()) : "评论");
        // The raw comment count is kept in the tag so onEvent can raise it without reading
        // mPostDetail.
        btnReply.setTag(mPostDetail.getComments());

        btnCollect.setSelected(mPostDetail.getIscollect() == 1);
        btnCollect
                .setText(mPostDetail.getCollects() > 0 ? getString(R.string.post_collect,
                        mPostDetail.getCollects() > 999 ? "999+" : mPostDetail.getCollects()) : "收藏");
    }

    private ShareData getShareData(PostDetail item) {
        ShareData shareData = new ShareData();
        shareData.setShareUrl(item.getShareUrl());
        // The share title puts the app name into a fixed phrase, and the post title becomes the
        // share text.
        shareData.setShareTitle(String.format("分享了一条[%s]社区帖子", getString(R.string.app_name)));
        shareData.setShareContent(item.getTitle());
        UMImage shareImg;
        // Posts flagged as having images share their own picture. Others share the alternate
        // picture from the model.
        if (item.getImage() == 1) {
            shareImg = new UMImage(getActivity(), item.getPic());
        } else {
            shareImg = new UMImage(getActivity(), item.getPicForm());
        }
        shareData.setShareImg(shareImg);
        return shareData;
    }

    /**
     * Event bus handler. When a new comment is posted, the comment list reloads and the reply
     * label goes up by one from the stored tag.
     */
    public void onEvent(CWEvent event) {
        CWEvent.Type type = event.getType();
        if (type == CWEvent.Type.POST_Detail_Comment) {
            onRefresh();
            // A missing or unparsable tag counts as 0. Example: tag "12" makes the label use 13.
            int _count = StringUtils.toInt(btnReply.getTag().toString(), 0);
            btnReply.setText(getString(R.string.post_comment, _count + 1));
        }
    }

}
