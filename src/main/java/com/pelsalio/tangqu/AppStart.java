/*
 * Runs the app's launch screen and decides where the user goes next. A first run jumps to the
 * guide screen. Otherwise a user who is not logged in goes to the login screen, and a logged-in
 * user is taken through the Easemob chat login if needed, then a background load of chat groups
 * and conversations, then an optional opening ad. The ad stays for three seconds, or until the
 * user taps it and returns from its web page, before toMain runs. The fields mADInfo and
 * appCountDown carry the ad and its timer between the network callback, the image callback, the
 * click handler and onDestroy.
 */
package com.pelsalio.tangqu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.app.CWApplication;
import com.pelsalio.app.utils.AppCountDown;
import com.pelsalio.app.utils.CWLog;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.base.BaseActivity;
import com.pelsalio.tangqu.base.BaseWebAty;
import com.pelsalio.tangqu.model.AdInfo;
import com.pelsalio.tangqu.net.RequestUtil;
import com.pelsalio.tangqu.ui.aty.AppGuideAty;
import com.pelsalio.tangqu.ui.aty.LoginActivity;
import com.pelsalio.tangqu.ui.aty.MainAty;
import com.pelsalio.tangqu.umeng.UMPushMgr;
import com.pelsalio.tangqu.utils.IvLoadUtil;
import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;

public class AppStart extends BaseActivity {

    public static final String TAG = AppStart.class.getSimpleName();

    /**
     * Injected by the xUtils ViewInject annotation from the layout; it stays unclickable until an
     * ad image has loaded and that ad has a non-empty link.
     */
    @ViewInject(R.id.iv_ad)
    private ImageView ivAD;

    /**
     * Stays null until delayToMain runs, so every cancel is guarded; cancelling stops onFinish
     * from calling toMain after the user has left for the ad page or the activity is destroyed.
     */
    private AppCountDown appCountDown;
    /**
     * Set from the ad response in getOpenAD and read later by the click handler and the
     * image-complete callback, so those must not run before the response arrives.
     */
    private AdInfo mADInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_start;
    }

    @Override
    public void initData() {
        // Keeps taps from doing anything while no ad is on screen; onLoadingComplete enables the
        // view again.
        ivAD.setEnabled(false);
        ivAD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mADInfo != null) {
                    // Stops the three-second timer so it cannot open the main screen while the
                    // ad's web page is in front.
                    if (appCountDown != null) {
                        appCountDown.cancel();
                    }
                    String link = mADInfo.getLink();
                    if (!StringUtils.isEmpty(link)) {
                        Bundle bundle = new Bundle();
                        bundle.putString(BaseWebAty.BUNDLE_KEY_URL, link);
                        bundle.putBoolean(BaseWebAty.BUNDLE_KEY_SHOW_BOTTOM_BAR, false);
                        // Request code 200 is matched in onActivityResult, which sends the user to
                        // the main screen once the web page closes.
                        AppStart.this.showActivityForResult(AppStart.this, BaseWebAty.class, bundle, 200);
                    }
                }
            }
        });

        // A first run skips the whole login, chat and ad chain.
        if (AppContext.isFir()) {
            skipActivity(this, AppGuideAty.class);
        } else {
            executeLaunchApp();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appCountDown != null) {
            appCountDown.cancel();
        }
    }

    private void getOpenAD() {
        RequestUtil.newInstance().openAD(getActivity(), getRequestTag(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // When parsing yields null, the ad is skipped and the app goes straight to the
                // main screen.
                mADInfo = JSONUtils.fromJson(response, AdInfo.class);
                if (mADInfo != null) {
                    showAD(mADInfo);
                } else {
                    toMain();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed ad request also continues to the main screen, so no ad response is
                // needed to leave this screen.
                toMain();
            }
        });
    }

    private void showAD(final AdInfo adInfo) {
        IvLoadUtil.getInstance().openAD(adInfo.getPic(), ivAD, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String uri, View view) {

            }

            @Override
            public void onLoadingFailed(String uri, View view, FailReason reason) {
                // A failed image load also continues to the main screen.
                toMain();
            }

            @Override
            public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
                String link = mADInfo.getLink();
                // Only an ad with a link becomes tappable; an ad without one is shown but does
                // nothing when tapped.
                if (!StringUtils.isEmpty(link)) {
                    ivAD.setEnabled(true);
                }
                // The timer starts only once the image is on screen, so the full three seconds
                // count from when the ad becomes visible.
                delayToMain();
            }

            @Override
            public void onLoadingCancelled(String uri, View view) {

            }
        });
    }

    private void delayToMain() {
        // A 3000 ms total with 1000 ms ticks; onTick is empty, so the only effect is toMain about
        // three seconds after the ad appears.
        appCountDown = new AppCountDown(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                toMain();
            }
        }.start();
    }

    private void executeLaunchApp() {
        // The three outcomes are: no app login goes to the login screen; an app login with an
        // active chat session loads chat data; an app login without one first logs in to chat with
        // the stored user id and password.
        if (AppContext.getInstance().isLogin()) {
            if (TQHXSDKHelper.getInstance().isLogined()) {
                new LoginedLoadDataTask().execute();
            } else {
                EMLogin(
                        AppContext.getInstance().getCurrentUserId(),
                        AppContext.getInstance().getUserPwd());
            }
        } else {
            toLogin();
        }
    }

    public void EMLogin(String userId, String pwd) {
        CWLog.e(" 环信登录：userId:" + userId);
        // 调用sdk登陆方法登陆聊天服务器
        EMChatManager.getInstance().login(userId, pwd, new EMCallBack() {

            @Override
            public void onSuccess() {
                CWLog.e("环信登陆成功，保存用户名密码");
                // The task is started through runOnUiThread because AsyncTask.execute is meant to
                // be called on the main thread.
                AppStart.this.runOnUiThread(new Runnable() {
                    public void run() {
                        new LoginedLoadDataTask().execute();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                AppStart.this.runOnUiThread(new Runnable() {
                    public void run() {
                        // A failed chat login does not go back to the login screen; the launch
                        // still continues to the ad and then the main screen.
                        getOpenAD();
                    }
                });
            }
        });
    }

    private void toMain() {
        // Turns push on or off according to this user's stored notification setting; once
        // registration succeeds, the push alias is set to the current user id.
        UMPushMgr.setEnable(CWApplication.getNotifySetting(AppContext.getInstance().getCurrentUserId()), new IUmengRegisterCallback() {

            @Override
            public void onRegistered(String arg0) {
                //umeng推送的id注册成功处理
                UMPushMgr.setAlias(AppContext
                        .getInstance().getCurrentUserId());
            }
        }, new IUmengUnregisterCallback() {

            @Override
            public void onUnregistered(String arg0) {
            }
        });
        HXSDKHelper.getInstance().reset();
        skipActivity(this, MainAty.class);
    }

    private void toLogin() {
        // Logs out of chat with no callback before showing the login screen.
        AppContext.getInstance().LogoutEM(null);
        skipActivity(this, LoginActivity.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the ad page with request code 200 moves on to main.
        if (requestCode == 200) {
            toMain();
        }
    }

    /**
     * 通过环信登陆之后加载数据
     */
    private class LoginedLoadDataTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(Void... params) {

            try {
                // Groups are loaded before conversations; an exception from either returns 0,
                // which sends the user to the login screen.
                EMGroupManager.getInstance().loadAllGroups();
                EMChatManager.getInstance().loadAllConversations();
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }

            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            hideLoadDialog();
            // 1 means the chat data loaded and the ad step follows; 0 means loading failed.
            if (result == 1) {
                getOpenAD();
            } else {
                toLogin();
            }
        }
    }
}
