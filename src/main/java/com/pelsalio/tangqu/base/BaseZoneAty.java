/*
 * Gives zone screens shared handlers for the ZoneTabClick actions: replying, sharing, praising,
 * deleting posts and comments, and opening a user page. Each network action goes through
 * RequestUtil with a new StatusOpOkListener tagged by operation type and a StatusOpErrListener.
 * The OK listener parses a StatusApi reply and, on status 1, posts a CWEvent that carries the zone
 * id, then shows a toast. Deletes first ask for confirmation in a TipsDialog and show a loading
 * dialog, which either listener hides. onActivityResult hands results to the share controller's
 * SSO handler and turns a forward result into a ZONE_Forward event.
 */
package com.pelsalio.tangqu.base;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.inter.ZoneTabClick;
import com.pelsalio.tangqu.model.Comment;
import com.pelsalio.tangqu.model.ShareData;
import com.pelsalio.tangqu.model.StatusApi;
import com.pelsalio.tangqu.model.UserBase;
import com.pelsalio.tangqu.model.result.CWEvent;
import com.pelsalio.tangqu.net.RequestUtil;
import com.pelsalio.tangqu.ui.dialog.ChooseShareDlg;
import com.pelsalio.tangqu.ui.dialog.InputCommentDialog;
import com.pelsalio.tangqu.ui.dialog.TipsDialog;
import com.pelsalio.tangqu.umeng.UMSocialMgr;
import com.pelsalio.tangqu.utils.EventUtil;
import com.pelsalio.tangqu.utils.UIHelper;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

public abstract class BaseZoneAty extends BaseActivity implements ZoneTabClick {
    /**
     * Request code matched in onActivityResult to recognise a forward result carrying the
     * __zone_item__ and __zone_forward__ extras.
     */
    private static final int request_code_zone_forward = 0;
    private ChooseShareDlg chooseShareDlg;
    /**
     * Share controller from the latest onForward, kept so onActivityResult can route SSO
     * authorisation results to it; null until onForward has run.
     */
    private UMSocialService mController;

    @Override
    public void processPreData() {
        super.processPreData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onReply(final String id, final String userId, String nick, int position) {
        // Read by StatusOpOkListener only when the response arrives, so it sees the value from the
        // most recent onReply, which picks between the comment and reply toasts.
        mUserId = userId;
        InputCommentDialog inputDlg = new InputCommentDialog(getActivity());
        inputDlg.setInput(userId, nick);
        inputDlg.withListener(new InputCommentDialog.OnOkListener() {
            @Override
            public void onOk(String data) {
                // Sent only after the user confirms the input dialog; id names the zone and userId
                // the reply target.
                RequestUtil.newInstance().executeComment(id, userId, data, getActivity(), getRequestTag()
                        , new StatusOpOkListener(id, StatusOpOkListener.COMMENT), new StatusOpErrListener());
            }
        });
        inputDlg.show(getSupportFragmentManager(), "__InputCommentDialog__");
    }

    @Override
    public void onForward(String itemStr, ShareData shareData) {
        // A non-null shareData shares that zone item; null falls back to the app share controller.
        // Both branches replace mController and chooseShareDlg and call setShareType(false).
        if (shareData != null) {
            UMSocialMgr umMgr = new UMSocialMgr();
            mController = umMgr.getUMShareZoneController(this, shareData);
            chooseShareDlg = new ChooseShareDlg(getActivity(), mController);
            chooseShareDlg.setShareType(false);
            chooseShareDlg.show(getSupportFragmentManager(), "__ChooseShareDlg__");
        } else {
            UMSocialMgr umMgr = new UMSocialMgr();
            mController = umMgr.getUMShareAppController(getActivity());
            chooseShareDlg = new ChooseShareDlg(getActivity(), mController);
            chooseShareDlg.setShareType(false);
            chooseShareDlg.show(getSupportFragmentManager(), "__ChooseShare__");
        }
    }

    @Override
    public void onPoint(String id, int isPoint, int zonePos) {
        // An isPoint of 1 sends cancelPraise with a DEL_PRAISE listener; any other value, such as
        // 0 or 2, sends executePraise with a PRAISE listener.
        if (isPoint == 1) {
            RequestUtil.newInstance().cancelPraise(id, getActivity(), getRequestTag(),
                    new StatusOpOkListener(id, StatusOpOkListener.DEL_PRAISE), new StatusOpErrListener());
        } else {
            RequestUtil.newInstance().executePraise(id, getActivity(), getRequestTag(),
                    new StatusOpOkListener(id, StatusOpOkListener.PRAISE), new StatusOpErrListener());
        }
    }

    @Override
    public void onDelZone(final String id, int zonePos) {
        new TipsDialog(getActivity()).setTitle("").setDoStr("确定").setTips("确定删除？").
                setOnOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The loading dialog is dismissed by whichever listener runs, success or
                        // error.
                        showLoadDialog(R.string.submit);
                        RequestUtil.newInstance().deleteZone(id, getActivity(), getRequestTag(),
                                new StatusOpOkListener(id, StatusOpOkListener.DEL_ZONE), new StatusOpErrListener());
                    }
                }).show();
    }

    @Override
    public void onDelComment(String id, final String commentId, int zonePos) {
        // The listener is built before the dialog so it can carry the comment id. deleteComment is
        // sent the comment id, while the listener keeps the zone id, and the ZONE_Comment_del
        // event needs both.
        final StatusOpOkListener okListener = new StatusOpOkListener(id, StatusOpOkListener.DEL_COMMENT);
        okListener.setCommentId(commentId);
        new TipsDialog(getActivity()).setTitle("").setDoStr("确定").setTips("确定删除？").
                setOnOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadDialog(R.string.submit);
                        RequestUtil.newInstance().deleteComment(commentId, getActivity(), getRequestTag(),
                                okListener, new StatusOpErrListener());
                    }
                }).show();
    }

    @Override
    public void onUserDetail(String userId) {
        UIHelper.toUserHomePage(getActivity(), userId);
    }

    /**
     * Latest reply target from onReply; only the COMMENT case of StatusOpOkListener reads it.
     */
    private String mUserId;

    /**
     * 操作成功监听
     */
    public class StatusOpOkListener implements Response.Listener<String> {

        /**
         * Zone id passed as the last argument of each event this listener posts.
         */
        private String _id;//动态的id

        public StatusOpOkListener(String id, int type) {
            _id = id;
            this.type = type;
        }

        public static final int PRAISE = 0;//赞
        public static final int COMMENT = 2;//评论回复
        public static final int DEL_ZONE = 3;//删除动态
        public static final int DEL_COMMENT = 4;//删除评论回复
        public static final int DEL_PRAISE = 5;//删除赞

        /**
         * Selects the branch in onResponse; the default -1 matches no case, so such a listener
         * would only hide the loading dialog.
         */
        private int type = -1;
        /**
         * Read only in the DEL_COMMENT case, where it becomes the id of the Comment posted with
         * ZONE_Comment_del.
         */
        private String mCommentId = "";//删除评论回复id

        public void setCommentId(String commentId) {
            mCommentId = commentId;
        }

        @Override
        public void onResponse(String str) {
            // Hidden first for every type, including operations that never showed the dialog.
            hideLoadDialog();
            // Every case below treats a null status the same as any status other than 1: it posts
            // no event and shows a failure toast.
            StatusApi status = JSONUtils.fromJson(str, StatusApi.class);
            switch (type) {
                case PRAISE:
                    //点赞
                    if (status != null && status.getStatus() == 1) {
                        EventUtil.post(CWEvent.Type.ZONE_Parise, status.getPraise(), _id);
                        AppContext.showToast(R.string.praise_success);
                    } else {
                        AppContext.showToast(R.string.praise_false);
                    }
                    break;
                case COMMENT:
                    //回复
                    if (status != null && status.getStatus() == 1) {
                        EventUtil.post(CWEvent.Type.ZONE_Comment_add, status.getComment(), _id);
                        // If mUserId reads as 0, the default passed to toInt, the comment toast is
                        // shown; any other number, for example 25, shows the reply toast.
                        if (StringUtils.toInt(mUserId, 0) == 0) {
                            AppContext.showToast(R.string.comment_success);
                        } else {
                            AppContext.showToast("回复成功");
                        }
                    } else {
                        if (StringUtils.toInt(mUserId, 0) == 0) {
                            AppContext.showToast(R.string.comment_failed);
                        } else {
                            AppContext.showToast("回复失败");
                        }
                    }
                    break;
                case DEL_ZONE:
                    //删除
                    if (status != null && status.getStatus() == 1) {
                        EventUtil.post(CWEvent.Type.ZONE_Del, _id);
                        AppContext.showToast(R.string.delete_success);
                    } else {
                        AppContext.showToast(R.string.delete_faile);
                    }
                    break;
                case DEL_COMMENT:// 删除回复
                    if (status != null && status.getStatus() == 1) {
                        // The Comment carries only mCommentId, and the zone id goes with the event
                        // as its last argument.
                        Comment comment = new Comment();
                        comment.setId(mCommentId);
                        EventUtil.post(CWEvent.Type.ZONE_Comment_del, comment, _id);
                        AppContext.showToast(R.string.delete_success);
                    } else {
                        AppContext.showToast(R.string.delete_faile);
                    }
                    break;
                case DEL_PRAISE:
                    //取消点赞
                    if (status != null && status.getStatus() == 1) {
                        EventUtil.post(CWEvent.Type.ZONE_Parise_del, status.getPraise(), _id);
                        AppContext.showToast("取消点赞成功");
                    } else {
                        AppContext.showToast("取消点赞失败");
                    }
                    break;
            }
        }
    }

    /**
     * 错误监听
     */
    public class StatusOpErrListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError err) {
            // Any network failure hides the loading dialog and shows one generic toast whatever
            // the operation type, and posts no event.
            hideLoadDialog();
            AppContext.showToast(R.string.action_faile);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gives the share controller's SSO handler for this request code a chance to finish
        // authorisation; skipped until onForward has created a controller.
        if (mController != null) {
            UMSsoHandler ssoHandler = mController.getConfig()
                    .getSsoHandler(requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }

        // A cancelled result, or one without data, posts nothing. Otherwise the zone id and the
        // forwarding UserBase are posted together as ZONE_Forward.
        if (requestCode == request_code_zone_forward && resultCode == Activity.RESULT_OK && data != null) {
            String id = data.getStringExtra("__zone_item__");
            UserBase forward = (UserBase) data.getSerializableExtra("__zone_forward__");
            EventUtil.post(CWEvent.Type.ZONE_Forward, forward, id);
        }
    }
}
