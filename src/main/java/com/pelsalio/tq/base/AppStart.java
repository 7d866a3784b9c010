/*
 * Splash screen that fades its background in and then routes the user. When the fade ends, a
 * logged-in chat session starts a background load of groups and conversations, after which the
 * user goes either to profile completion or to the main screen. Otherwise the chat session is
 * logged out and the login screen opens. Every exit path finishes the splash and applies the alpha
 * transition.
 */
package com.pelsalio.tq.base;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.umeng.UPushMgr;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.TQHXSDKHelper;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.lannelix.tangqu.activity.CompleteUserInfoActivity;
import com.lannelix.tangqu.activity.LoginActivity;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.utils.ActivityUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AppStart extends CWActivity {
    @ViewInject(R.id.bg_start)
    private LinearLayout bgStart;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_start;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        // Opacity rises from 0.3 to 1.0 over 2000 ms, and routing starts in onAnimationEnd, so the
        // splash stays up for the full fade.
        AlphaAnimation alphaAnimation = new AlphaAnimation(.3f, 1.0f);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (TQHXSDKHelper.getInstance().isLogined()) {
                    new LoginedLoadDataTask().execute();
                } else {
                    toLogin();
                }
            }
        });
        // setAnimation only attaches the animation; it runs when the view is next drawn, and its
        // end drives the listener above.
        bgStart.setAnimation(alphaAnimation);
    }

    /**
     * Resets the chat helper, then sends a user with a null or empty nickname to profile
     * completion and anyone else to the main screen after push setup.
     */
    private void toMain() {
        HXSDKHelper.getInstance().reset();
        String nickName = UserLogic.getInstance().getUserInfo().getNickname();
        if (TextUtils.isEmpty(nickName)) {
            Intent intent = new Intent(this, CompleteUserInfoActivity.class);
            intent.putExtra("__need_em_login__", false);
            // The splash is finished so that back does not return to it.
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        } else {
            // Push is enabled and bound to the current user id as alias, plus one fixed tag,
            // before the main screen opens.
            UPushMgr.setEnable(true);
            UPushMgr.setAlias(UserLogic.getInstance().getUserId());
            UPushMgr.setTag("TangQu_TAG");
            ActivityUtils.toMainActivity(getActivity(), true);
            finish();
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
    }

    /**
     * Logs out of the chat SDK first, then opens login and closes the splash.
     */
    private void toLogin() {
        AppContext.getInstance().LogoutEM(null);
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    /**
     * Loads chat groups and conversations off the UI thread while a loading indicator shows. It
     * returns 1 on success and 0 if either load throws.
     */
    private class LoginedLoadDataTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected void onPreExecute() {
            showLoadingClass();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                EMGroupManager.getInstance().loadAllGroups();
                EMChatManager.getInstance().loadAllConversations();
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        @Override
        protected void onPostExecute(Integer params) {
            dismissLoadingClass();
            // On failure, the helper reset and nickname check in toMain are skipped. The user goes
            // straight to the main screen with the same push setup.
            if (params == 1) {
                toMain();
            } else {
                UPushMgr.setEnable(true);
                UPushMgr.setAlias(UserLogic.getInstance().getUserId());
                UPushMgr.setTag("TangQu_TAG");
                ActivityUtils.toMainActivity(getActivity(), true);
                finish();
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            }
        }
    }
}
