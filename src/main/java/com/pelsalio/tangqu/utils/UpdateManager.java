/*
 * Asks the server whether a newer app version exists and reacts to the answer. checkUpdate sends
 * the request, and either the success listener or the error listener dismisses the waiting dialog.
 * On success the JSON is parsed into mUpdate, and if it reports a new version a dialog offers to
 * open the download URL. isShow decides whether the user also sees the waiting dialog, the
 * "already latest" toast and the network-error toast, so a silent check shows something only when
 * an update exists.
 */
package com.pelsalio.tangqu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.model.Update;
import com.pelsalio.tangqu.net.RequestUtil;
import com.pelsalio.tangqu.ui.dialog.LoadingDialog;
import com.easemob.widget.DialogChoose;

public class UpdateManager {

    /**
     * When this is true, mContext must be an Activity, because showCheckDialog casts it to one.
     */
    private boolean isShow = false;

    private Update mUpdate;

    private Context mContext;

    private LoadingDialog _waitDialog;

    public UpdateManager(Context context, boolean isShow) {
        this.mContext = context;
        this.isShow = isShow;
    }

    public boolean haveNew() {
        // A status of 0 marks a newer version. When no response has been parsed yet, the result is
        // false.
        return null == mUpdate ? false : mUpdate.getStatus() == 0;
    }

    public void checkUpdate() {

        if (isShow) {
            showCheckDialog();
        }
        RequestUtil.newInstance().update(mContext, null, successListener, errorListener);
    }

    /**
     * 完成检查之后操作
     */
    private void onFinshCheck() {
        if (haveNew()) {
            showUpdateInfo();
        } else {
            if (isShow) {
                showLatestDialog();
            }
        }
    }

    private void showCheckDialog() {
        if (_waitDialog == null) {
            // The dialog is created once and reused on later checks.
            _waitDialog = DialogHelper.getLoadDialog((Activity) mContext, "正在获取新版本信息...");
        }
        _waitDialog.show();
    }

    private void hideCheckDialog() {
        if (_waitDialog != null) {
            _waitDialog.dismiss();
        }
    }

    private void showUpdateInfo() {
        if (null != mUpdate) {
            DialogChoose dialog = DialogHelper.getChooseDialog(mContext).withTitle("发现新版本").withDetail(mUpdate.getDetail()).withLeftTxet("取消").withRightTxet("更新").withListener(new DialogChoose.OnSureListener() {

                @Override
                public void left() {

                }

                @Override
                public void Right() {
                    // The URL is opened with an ACTION_VIEW intent only when StringUtils.isURL
                    // accepts it.
                    if (StringUtils.isURL(mUpdate.getUrl())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(mUpdate.getUrl()));
                        mContext.startActivity(intent);
                    }
                }
            });
            dialog.show();
        }
    }

    private void showLatestDialog() {
        AppContext.showToast("已经是最新版本了");
    }

    private void showFaileDialog() {
        AppContext.showToast("网络异常，无法获取新版本信息");
    }

    /**
     * Both listeners are field initializers, so they already exist by the time checkUpdate passes
     * them to the request.
     */
    protected Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String result) {
            hideCheckDialog();
            mUpdate = JSONUtils.fromJson(result, Update.class);
            // If the body does not parse, the dialog is dismissed and nothing else is shown.
            if (null != mUpdate) {
                onFinshCheck();
            }
        }
    };

    protected Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError err) {
            hideCheckDialog();
            if (isShow) {
                showFaileDialog();
            }
        }
    };

}
