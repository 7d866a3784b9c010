/*
 * Drives sign-in from a host BaseActivity: a phone/password login (loginTangqu) or a third-party
 * OAuth login (loginOther, which needs setController first) sends a request whose success goes to
 * the shared loginListener. That listener stores the returned user info, then either opens
 * CompleteUserInfoActivity when the nickname is empty or signs into the chat SDK through EMLogin.
 * A chat login success runs LoginedLoadDataTask to load local groups and conversations, and only a
 * successful load reaches toMain, which opens the main screen, sets up push and finishes the host.
 * Failures along the way hide the loading dialog or show a toast.
 */
package com.pelsalio.tq.util;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.umeng.UPushMgr;
import com.pelsalio.tangqu.AppContext;
import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.lannelix.android.common.util.FCLog;
import com.pelsalio.app.utils.StringUtils;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.activity.BaseActivity;
import com.lannelix.tangqu.activity.CompleteUserInfoActivity;
import com.lannelix.tangqu.activity.LoginActivity;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.network.api.LoginApi;
import com.lannelix.tangqu.network.api.SSOLoginApi;
import com.lannelix.tangqu.network.result.LoginResult;
import com.lannelix.tangqu.utils.ActivityUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

/**
 * 登陆辅助类 
 */
public class LoginHelper {
	private static final String TAG = "TAG_LOGIN";
	/**
	 * Host screen used for requests, loading dialogs, UI-thread hops and navigation; it is
	 * finished once login moves on to another screen.
	 */
	private BaseActivity fromAct;
	private String phoneStr;
	private String pwdStr;
	private UMSocialService mController;
	/**
	 * Flag stored with the user info on each successful response; loginTangqu resets it to 0, and
	 * setController supplies the value for third-party logins.
	 */
	private int isUMLogin = 0;

	public LoginHelper(BaseActivity fromAct, String phoneStr, String pwdStr) {
		this.fromAct = fromAct;
		this.phoneStr = phoneStr;
		this.pwdStr = pwdStr;
	}

	/**
	 * 唐趣登录
	 */
	public void loginTangqu() {

		// Reset so a phone login stores 0 rather than a value left over from an earlier
		// setController call.
		isUMLogin = 0;
		if (StringUtils.isEmpty(phoneStr) || StringUtils.isEmpty(pwdStr)) {

			UIUtils.toast("手机号或密码不能为空");
		} else {

			// On success the response goes to loginListener, on failure to errorListener.
			fromAct.getRequestManager().call(
					new LoginApi(phoneStr, pwdStr, loginListener,
							errorListener, fromAct), TAG);
		}
	}

	/**
	 * 环信账号登录
	 *
	 */
	public void EMLogin(final String userId, final String pwd) {
		Log.i("TAG", "userId:" + userId);
		fromAct.showLoadDialog("正在登录...");
		EMChatManager.getInstance().login(userId, pwd, new EMCallBack() {
			@Override
			public void onSuccess() {
				Log.i("TAG", "环信登陆成功，保存用户名密码");
				// 保存用户名和密码
				AppContext.getInstance().setUserName(userId);
				AppContext.getInstance().setPassword(pwd);
				new LoginedLoadDataTask().execute();
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String message) {
				// Posted to the UI thread so the dialog and toast are touched there, whichever
				// thread the SDK calls back on.
				fromAct.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						fromAct.hideLoadDialog();
						UIUtils.toast(fromAct.getString(R.string.Login_failed));
					}
				});
			}
		});
	}
	
	/**
	 * 跳转至主页
	 */
	public void toMain() {
	     // Only the next line is guarded: when the host is LoginActivity itself it is closed by
	     // fromAct.finish() below rather than by name, while AppGuideActivity is killed in every
	     // case.
	     if (!(fromAct instanceof LoginActivity)) 
		ActivityUtils.KillActivity("LoginActivity");
	     ActivityUtils.KillActivity("AppGuideActivity");  
		
		// 重置HXSDK
		HXSDKHelper.getInstance().reset();
		ActivityUtils.toMainActivity(fromAct, true);
		// 启用推送
		UPushMgr.setEnable(true);
		// 设置别名
		UPushMgr.setAlias(UserLogic.getInstance().getUserId());
		// 设置标签
		UPushMgr.setTag("TangQu_TAG");
		
		fromAct.finish();
	}
 
	/**
	 * Must be called before loginOther, which does nothing while the controller is null; isUMLogin
	 * is the flag later stored by loginListener.
	 */
	public void setController(UMSocialService controller, int isUMLogin) {
		this.mController = controller;
		this.isUMLogin = isUMLogin;
	}

	private Response.Listener<LoginResult> loginListener = new Response.Listener<LoginResult>() {
		@Override
		public void onResponse(final LoginResult response) {

			// Saving the user info runs on a worker thread, and the UI branching is posted back
			// only after the save, so the nickname check follows it.
			new Thread(new Runnable() {

				@Override
				public void run() {
					UserLogic.getInstance().saveUserInfo(response.getUserInfo());
					UserLogic.getInstance().saveUMLogin(isUMLogin);

					fromAct.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// An empty nickname means the profile is incomplete:
							// CompleteUserInfoActivity is opened with the __need_em_login__ extra
							// set instead of calling EMLogin here.
							if (TextUtils.isEmpty(response
									.getUserInfo().getNickname())) {
								Intent _intent = new Intent(
										fromAct,
										CompleteUserInfoActivity.class);
								_intent.putExtra("__need_em_login__", true);
								fromAct.startActivity(_intent);
								fromAct.finish();
							} else {
								// The chat account is the numeric user id as text plus the
								// password from the server response.
								EMLogin(String.valueOf(response.getUserInfo()
										.getUserId()), response.getUserInfo()
										.getPassword());
							}

						}
					});

				}
			}).start();

		}
	}; 
	 
	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// Only hides the dialog; no message is shown for a request failure.
			fromAct.hideLoadDialog();
		}
	};

	// 第三方平台登录
	public void loginOther(SHARE_MEDIA platform) {
		if (mController != null) {
			mController.doOauthVerify(fromAct, platform,
					new SocializeListeners.UMAuthListener() {

						@Override
						public void onStart(SHARE_MEDIA platform) {
							fromAct.showLoadingClass();
						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
							fromAct.dismissLoadingClass();
						}

						@Override
						public void onComplete(Bundle value,
								SHARE_MEDIA platform) {
							fromAct.dismissLoadingClass();
							String uid = value.getString("uid");
							// The OAuth uid is required; with it, the platform profile is fetched
							// (only logged) and the uid is passed to the SSO login as its token
							// argument.
							if (!TextUtils.isEmpty(uid)) {
								getUserInfo(platform);
								callSSOLoginApi(platform.toString(), uid);
							} else {
								UIUtils.toast("授权失败...");
							}

						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
							fromAct.dismissLoadingClass();
						}
					});
		}
	}

	// 获取友盟第三方平台用户信息
	private void getUserInfo(SHARE_MEDIA platform) {
		if (mController != null) {
			mController.getPlatformInfo(fromAct, platform,
					new SocializeListeners.UMDataListener() {

						@Override
						public void onStart() {
							FCLog.i(this, "onStart");
						}

						@Override
						public void onComplete(int status,
								Map<String, Object> info) {
							if (info != null) {
								FCLog.i(this, "info:" + info.toString());
							}
						}
					});
		}
	}

	// 调用单点登录
	private void callSSOLoginApi(String platform, String access_token) {
		// Unlike loginTangqu, no TAG is passed; results still flow into the same loginListener and
		// errorListener.
		fromAct.getRequestManager().call(
				new SSOLoginApi(platform, access_token, loginListener,
						errorListener, fromAct));
	}
	
	/**
	 * 加载环信会话
	 *
	 */
	private class LoginedLoadDataTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			Log.i("TAG", "开始加载所有本地群和会话");
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Returns 1 when both loads succeed and 0 if either throws; the value picks the branch
			// in onPostExecute.
			try {
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
			return 1;
		}

		@Override
		protected void onPostExecute(Integer params) {
			fromAct.hideLoadDialog();
			// On success the chat nickname is synced before leaving; on failure the chat session
			// is logged out and toMain is not called, so the user stays on the current screen.
			if (params==1) {
				Log.i("TAG", "加载所有本地群和会话成功");
				// 更新当前用户昵称
				EMChatManager.getInstance().updateCurrentUserNick(
						AppContext.currentUserNick.trim());
				toMain();
			} else {
				Log.e("TAG", "加载所有本地群和会话失败");
				AppContext.getInstance().LogoutEM(null);
				UIUtils.toast(R.string.login_failure_failed);
			}
		}
	}
}
