/*
 * Builds the settings screen: a push-notification switch and a cache-size row in the first table,
 * rating and about rows in the second, and a logout button. The switch state is stored per
 * logged-in user and is reread in onResume. A tap asks the push manager to enable or disable, and
 * only the resulting callback saves and shows the final state. Clearing the cache runs on a worker
 * thread and reports back through a handler on the creating thread, which updates the size label.
 */
package com.pelsalio.tangqu.ui.frag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsalio.app.AppManager;
import com.pelsalio.app.CWApplication;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseFragment;
import com.pelsalio.tangqu.model.BasicItem;
import com.pelsalio.tangqu.model.ViewItem;
import com.pelsalio.tangqu.ui.aty.LoginActivity;
import com.pelsalio.tangqu.ui.aty.MainAty;
import com.pelsalio.tangqu.ui.aty.SimpleAty;
import com.pelsalio.tangqu.ui.aty.SimpleBackPage;
import com.pelsalio.tangqu.umeng.UMPushMgr;
import com.pelsalio.tangqu.utils.DialogHelper;
import com.pelsalio.tangqu.utils.FileUtils;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.pelsalio.tangqu.widget.SwitchTitleItem;
import com.pelsalio.tangqu.widget.UITableView;
import com.easemob.widget.DialogChoose;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;

import java.io.File;

public class MySettingFrag extends BaseFragment {

    @ViewInject(R.id.action_bar)
    private CWActionBar actionBar;

    @ViewInject(R.id.tableView0)
    private UITableView tableView0;

    @ViewInject(R.id.tableView1)
    private UITableView tableView1;

    // 设置---通知设置
    private CheckBox edtNotifySetting;
    // 设置---清除缓存
    private TextView tvCacheSize;


    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return View.inflate(getActivity(), R.layout.frag_my_setting, null);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reads the checkbox that initWidget assigned, so initWidget has to have run before the
        // first resume; the stored per-user value overrides the true set during setup.
        edtNotifySetting.setChecked(CWApplication.getNotifySetting(AppContext.getInstance().getCurrentUserId()));
    }


    @Override
    protected void initWidget(View v) {
        actionBar.setTitleWhitle("设置");

        SwitchTitleItem itemNotify = new SwitchTitleItem(getActivity());
        itemNotify.setTitle("推送通知");
        edtNotifySetting = itemNotify.getCb();
        edtNotifySetting.setChecked(true);
        edtNotifySetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles itself before its click listener runs, so isChecked already
                // holds the requested state: 1 asks to enable, 0 to disable.
                callNotifySetting(edtNotifySetting.isChecked() ? 1 : 0);
            }
        });
        ViewItem viewNotify = new ViewItem(itemNotify);
        tableView0.addViewItem(viewNotify);
        // The notification row is made not clickable; the switch inside it handles its own taps.
        viewNotify.setClickable(false);


        RelativeLayout viewCache = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.setting_cache_clean, null);
        tvCacheSize = (TextView) viewCache.findViewById(R.id.tv_des);
        tableView0.addViewItem(new ViewItem(viewCache));

        tableView0.setClickListener(listener1);
        tableView0.commit();

        tableView1.addBasicItem(new BasicItem("评价"));
        tableView1.addBasicItem(new BasicItem("关于"));
        tableView1.setClickListener(listener2);
        tableView1.commit();

        // The size is computed once, when the widgets are built, and is not recomputed on resume.
        tvCacheSize.setText(caculateCacheSize());
    }

    private void callNotifySetting(final int val) {
        showLoadDialog();
        // The checkbox's own toggle is not kept as the result: each callback sets it again, to
        // true after register and false after unregister, and saves that value for the current
        // user. On register the user id is also set as the push alias.
        UMPushMgr.setEnable(val == 1, new IUmengRegisterCallback() {

            @Override
            public void onRegistered(String str) {
                hideLoadDialog();
                UMPushMgr.setAlias(AppContext.getInstance().getCurrentUserId());
                CWApplication.saveNotifySetting(AppContext.getInstance().getCurrentUserId(), true);
                edtNotifySetting.setChecked(true);
            }

        }, new IUmengUnregisterCallback() {

            @Override
            public void onUnregistered(String arg0) {
                hideLoadDialog();
                CWApplication.saveNotifySetting(AppContext.getInstance().getCurrentUserId(), false);
                edtNotifySetting.setChecked(false);
            }
        });
    }

    private UITableView.ClickListener listener1 = new UITableView.ClickListener() {
        @Override
        public void onClick(int index, ImageView iv) {

            // Indexes follow the order rows were added to tableView0: 0 is the notification
            // switch, 1 the cache row.
            switch (index) {
                case 1:
                    showLoadDialog("清除中...");
                    clearAppCache(getActivity());
                    break;

                default:
                    break;
            }
        }
    };


    private UITableView.ClickListener listener2 = new UITableView.ClickListener() {
        @Override
        public void onClick(int index, ImageView iv) {

            // 0 is the rating row and 1 the about row, in the order added in initWidget.
            switch (index) {
                case 0:
                    try {
                        // Opens the store page for this app's package; if no app handles market
                        // links, startActivity throws and the catch shows a toast instead.
                        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        AppContext.showToast(R.string.not_installed_market);
                    }
                    break;
                case 1:
                    SimpleAty.showDetail(getActivity(), SimpleBackPage.MY_ABOUT_US);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    @OnClick({R.id.btn_logout})
    protected void widgetClick(View v) {
        super.widgetClick(v);

        // Logout only happens in Right, the confirm button; the left cancel button does nothing
        // here.
        DialogHelper.getChooseDialog(mActivity).withTitle("是否退出？").withLeftTxet("取消").withRightTxet("确定").withListener(new DialogChoose.OnSureListener() {
            @Override
            public void left() {
            }

            @Override
            public void Right() {
                // Clears the app login and the chat login, closes the main activity and then opens
                // the login screen.
                AppContext.getInstance().Logout();
                AppContext.getInstance().LogoutEM(null);
                AppManager.getAppManager().finishActivity(MainAty.class);

                skipActivity(LoginActivity.class);
            }
        }).show();

    }


    /**
     * 计算缓存的大小
     */
    private String caculateCacheSize() {
        long fileSize = 0;
        String cacheSize = "0KB";
        // Sums the internal files and cache directories, plus the external cache directory on API
        // level 8 and up.
        File filesDir = getActivity().getFilesDir();
        File cacheDir = getActivity().getCacheDir();

        fileSize += FileUtils.getDirSize(filesDir);
        fileSize += FileUtils.getDirSize(cacheDir);
        // 2.2版本才有将应用缓存转移到sd卡的功能
        if (AppContext.isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {
            File externalCacheDir = FileUtils.getExternalCacheDir(getActivity());
            fileSize += FileUtils.getDirSize(externalCacheDir);
        }
        // A total of 0 keeps the "0KB" text, so formatFileSize only sees positive sizes.
        if (fileSize > 0){
            cacheSize = FileUtils.formatFileSize(fileSize);
        }
        return cacheSize;
    }


    /**
     * 清除app缓存
     *
     * @param activity
     */
    @SuppressLint("HandlerLeak")
    public void clearAppCache(final Activity activity) {
        // A Handler built without a Looper binds to the calling thread's looper; called from the
        // click listener on the main thread, handleMessage can safely touch the dialog and label.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    hideLoadDialog();
                    AppContext.showToast("缓存清除成功");
                    // Sets the label to "0KB" directly rather than calling caculateCacheSize
                    // again.
                    tvCacheSize.setText("0KB");
                } else {
                    hideLoadDialog();
                    AppContext.showToast("缓存清除失败");
                }
            }
        };
        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    AppContext.getInstance().clearAppCache();
                    // what is 1 only if clearAppCache returned without throwing; any exception
                    // gives -1 and the failure toast.
                    msg.what = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = -1;
                }
                handler.sendMessage(msg);
            }
        }.start();
    }





}
