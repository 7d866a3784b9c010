/*
 * Runs the login flow for login screens, either by phone and password or by third-party
 * authorisation through the Umeng social SDK, with both paths sending a request through
 * RequestUtil and ending in mLoginOkListener or loginErrListener. The success listener branches on
 * the server status: an unregistered or incomplete user goes to the profile completion page with
 * mUserInfo in a bundle, and a normal login saves the session and user, logs in to the Easemob
 * chat service, loads its groups and conversations in an AsyncTask, and then calls gotoMain.
 * gotoMain starts the main screen and sends a local broadcast that closes every login screen still
 * listening for it. Subclasses opt in to third-party login with needInitUMLogin and react to
 * results through onLoginSuccess and onLoginFailed.
 */
package com.pelsalio.tangqu.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.app.CWApplication;
import com.pelsalio.app.utils.CWLog;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.model.User;
import com.pelsalio.tangqu.model.result.LoginRes;
import com.pelsalio.tangqu.net.RequestUtil;
import com.pelsalio.tangqu.ui.aty.MainAty;
import com.pelsalio.tangqu.ui.aty.SimpleAty;
import com.pelsalio.tangqu.ui.aty.SimpleBackPage;
import com.pelsalio.tangqu.umeng.UMPushMgr;
import com.pelsalio.tangqu.umeng.UMSocialMgr;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

/**
 * 登录相关Activity基类，收到资料补全广播后关闭自身
 */
public abstract class BaseLoginActivity extends BaseActivity {
	/**
	 * Key for the User passed between login screens, in Intent extras here and in fragment
	 * arguments in BaseLoginFrag, so both sides must use this constant.
	 */
	public static final String BUNDLE_KEY_USERINFO = "maitian.bundle.key.userinfo";
	private LocalBroadcastManager mBroadcastManager;
	private BroadcastReceiver mBroadcastReceiver;

	protected User mUserInfo;

	private UMSocialMgr mUmMgr;
	private UMSocialService mController;

	/**
	 * Set by loginPhone and loginOther before each request and read later by the response listener
	 * and the profile parser, so it keeps the value of the last attempt.
	 */
	private int mLoginType = Constants.LOGIN_TYPE_UNLOGIN;
	private String mPlatformAuthCode;
	/**
	 * Profile read from the third-party platform; it is merged into mUserInfo only for the
	 * unregistered and incomplete statuses.
	 */
	private User mPlatformUserInfo;
	/**
	 * True while a non-QQ authorisation is pending and its loading dialog is showing.
	 */
	private boolean isAuthDlgVisible = false;
	
	@Override
	protected String getRequestTag() {
		// Each subclass gets its own request tag from its simple class name, so its requests can
		// be told apart from those of other screens.
		return getClass().getSimpleName();
	}

	@Override
	public void processPreData() {
		// The receiver is registered first, then the social controller is built, then the user is
		// read from the Intent, so mUserInfo is set before any login starts.
		if (!ignoreBroadcast()) {
			registerUserInfoCompleteReceiver();
		}
		if (needInitUMLogin()) {
			initUMLogin();
		}
		getUserInfoFromIntent();
	}

	@Override
	protected void onDestroy() {
		// Only unregisters when processPreData registered, keeping the two calls paired.
		if (!ignoreBroadcast()) {
			unregisterUserInfoCompleteReceiver();
		}
		super.onDestroy();
	}

	/**
	 * 登陆成功回调
	 */
	protected void onLoginSuccess() {
	}

	/**
	 * 登陆失败回调
	 */
	protected void onLoginFailed() {
	}

	/**
	 * 是否需要初始化第三方登陆.
	 * 
	 * @return default is false; if override return true.
	 */
	protected boolean needInitUMLogin() {
		// While this returns false, mUmMgr and mController stay null and loginOther skips both the
		// install checks and the authorisation.
		return false;
	}

	/** 初始化第三方 */
	protected void initUMLogin() {
		mUmMgr = new UMSocialMgr();
		mController = mUmMgr.getUMLoginController(this);
	}

	protected Bundle getUserInfoBundle() {
		Bundle bundle = new Bundle();
		bundle.putSerializable(BUNDLE_KEY_USERINFO, mUserInfo);
		return bundle;
	}

	protected void getUserInfoFromIntent() {
		// With no user in the Intent, an empty User of type 0 is created, so mUserInfo is never
		// null after this.
		mUserInfo = (User) getIntent().getSerializableExtra(BUNDLE_KEY_USERINFO);
		if (mUserInfo == null) {
			mUserInfo = new User();
			mUserInfo.setType(0);
		}
	}

	/**
	 * 如果子类需要自定义广播，需要返回true,然后在onCreate创建后的某个地方自己初始化设置
	 */
	protected boolean ignoreBroadcast() {
		// Returning true skips both registering and unregistering the completion receiver, so such
		// a screen is not closed by gotoMain's broadcast.
		return false;
	}

	private void registerUserInfoCompleteReceiver() {
		mBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		// This action must match the one sent in gotoMain.
		intentFilter.addAction("maitian.action.userinfo.complete");

		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals("maitian.action.userinfo.complete")) {
					// The isFinishing check keeps a screen that is already closing from calling
					// finish a second time.
					if (mActivity != null && !isFinishing()) {
						finish();
					}
				}
			}
		};
		mBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
	}

	private void unregisterUserInfoCompleteReceiver() {
		// The null checks cover a destroy that happens before the receiver was created.
		if (mBroadcastManager != null && mBroadcastReceiver != null) {
			mBroadcastManager.unregisterReceiver(mBroadcastReceiver);
		}
	}

	protected void loginPhone(String phone, String pwd) {
		showLoadDialog("请稍候...");
		// The type is recorded before the request so the response listener saves the right login
		// type.
		mLoginType = Constants.LOGIN_TYPE_PHONE;
		RequestUtil.newInstance().loginPhone(phone, pwd, getActivity(), getRequestTag(), mLoginOkListener, loginErrListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the screen resumes while authorisation is still marked pending, the loading dialog is
		// closed rather than left over the screen.
		if (isAuthDlgVisible) {
			hideLoadDialog();
		}
	}

	/**
	 * 三方登陆
	 */
	protected void loginOther(SHARE_MEDIA platform) {
		// The install checks stop the flow with a toast for QQ or Weixin when the client app is
		// missing; other platforms go straight to authorisation.
		if (mUmMgr != null && !mUmMgr.isQQInstalled() 
				&& SHARE_MEDIA.QQ == platform) {
			AppContext.showToast("尚未安装QQ客户端");
		} else if(mUmMgr!=null && !mUmMgr.isWXInstalled()
				&& SHARE_MEDIA.WEIXIN == platform) {
			AppContext.showToast("尚未安装微信客户端");
		} else {
			// 调用授权，SDK内部根据platform判断应该使用哪个授权
			if (mController != null) {
				// QQ authorisation shows no loading dialog and does not set isAuthDlgVisible.
				if (SHARE_MEDIA.QQ != platform) {
					isAuthDlgVisible = true;
					showLoadDialog("正在授权...");
				}
				// For a platform other than Weixin or QQ, mLoginType keeps its earlier value.
				if (SHARE_MEDIA.WEIXIN == platform) {
					mLoginType = Constants.LOGIN_TYPE_WEIXIN;
				} else if (SHARE_MEDIA.QQ == platform) {
					mLoginType = Constants.LOGIN_TYPE_QQ;
				}
				mController.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {

					@Override
					public void onStart(SHARE_MEDIA platform) {}

					@Override
					public void onError(SocializeException e, SHARE_MEDIA platform) {
						isAuthDlgVisible = false;
						hideLoadDialog();
						AppContext.showToast("授权失败");
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						isAuthDlgVisible = false;
						// The "uid" from the authorisation bundle is the identity sent to the
						// server; an empty or missing value ends the flow with a failure toast.
						mPlatformAuthCode = value.getString("uid");
						if (!TextUtils.isEmpty(mPlatformAuthCode)) {
							// The platform profile is requested first, then the server login is
							// sent with the uid.
							getUserInfo(platform);
							callSSOLoginApi(platform.toString(), mPlatformAuthCode);
						} else {
							hideLoadDialog();
							AppContext.showToast("授权失败");
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						isAuthDlgVisible = false;
						hideLoadDialog();
						AppContext.showToast("取消授权");
					}
				});
			}
		}
	}

	private void getUserInfo(SHARE_MEDIA platform) {
		if (mController != null) {
			mController.getPlatformInfo(this, platform, new SocializeListeners.UMDataListener() {

				@Override
				public void onStart() {
					CWLog.i("DevTag", "onStart");
				}

				@Override
				public void onComplete(int status, Map<String, Object> info) {
					if (info != null) {
						CWLog.i("DevTag", "info:" + info.toString());
						mPlatformUserInfo = new User();
						// Only Weixin and QQ fill the profile; for any other login type the User
						// stays blank.
						switch (mLoginType) {
							case Constants.LOGIN_TYPE_WEIXIN:
								// weixin: 1 为男，其余按女处理
								int sex = (Integer) info.get("sex");
								if (sex == 1) {
									sex = Constants.USER_SEX_MALE;
								} else {
									sex = Constants.USER_SEX_FEMALE;
								}
								mPlatformUserInfo.setSex(sex);
								mPlatformUserInfo.setNick((String) info.get("nickname"));
								mPlatformUserInfo.setAvatar(info.get("headimgurl").toString());
								break;
							case Constants.LOGIN_TYPE_QQ:
								String sexStr = (String) info.get("gender");
								// QQ reports gender as text, so "男" gives USER_SEX_MALE and any
								// other value, including null, gives USER_SEX_FEMALE.
								sex = "男".equals(sexStr) ? Constants.USER_SEX_MALE : Constants.USER_SEX_FEMALE;
								mPlatformUserInfo.setSex(sex);
								mPlatformUserInfo.setNick((String) info.get("screen_name"));
								mPlatformUserInfo.setAvatar((String) info.get("profile_image_url"));
								break;
						}
					}
				}
			});
		}
	}

	/**
	 * 调用服务器api
	 * 
	 * @param platform 平台名称
	 * @param uid 第三方平台返回的uid
	 */
	private void callSSOLoginApi(String platform, String uid) {
		showLoadDialog("请稍候...");
		// The server receives the platform uid and the login type set in loginOther.
		RequestUtil.newInstance().loginOther(uid, mLoginType, getActivity(), getRequestTag(), mLoginOkListener, loginErrListener);
	}

	private Response.Listener<String> mLoginOkListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			// The response is ignored once the screen is gone, so no dialog or navigation is
			// attempted on it.
			if (getActivity() != null) {
				// The login type is saved and onLoginSuccess runs only for a recognised status.
				CWLog.i("DevTag", "response is:" + response);
				LoginRes loginRes = JSONUtils.fromJson(response, LoginRes.class);
				// A null result means the response could not be parsed into LoginRes and is
				// handled as a failed login.
				if (loginRes == null) {
					hideLoadDialog();
					onLoginFailed();
				} else {
					// Status 0 and 1 open the profile completion page. Status 2 logs in to the
					// chat service and then goes to the main page. Other status values count as a
					// failed login.
					switch (loginRes.getStatus()) {
						case LoginRes.STATUS_UNREGISITER:
						case LoginRes.STATUS_USERINFO_UNCOMPLETE:
							AppContext.setLoginType(mLoginType);
							onLoginSuccess();
							hideLoadDialog();
							mUserInfo = loginRes.getUserInfo();
							// The server user replaces mUserInfo, then the platform sex, nick and
							// avatar are copied over it when the profile was read for a Weixin or
							// QQ login.
							if ((mLoginType == Constants.LOGIN_TYPE_WEIXIN
									|| mLoginType == Constants.LOGIN_TYPE_QQ)
									&& mPlatformUserInfo != null) {
								// weixin or qq
								mUserInfo.setSex(mPlatformUserInfo.getSex());
								mUserInfo.setNick(mPlatformUserInfo.getNick());
								mUserInfo.setAvatar(mPlatformUserInfo.getAvatar());
							}

							// 保存内存
							AppContext.getInstance().setSessionId(mUserInfo.getSessionId());

							// The session id is stored before the completion page opens, and that
							// page receives the merged user through getUserInfoBundle.
							hideLoadDialog();
							// 补全基本信息
							SimpleAty.showLoginDetail(getActivity(), SimpleBackPage.USER_TYPE, getUserInfoBundle());
							break;
						case LoginRes.STATUS_LOGIN_NORMAL:
							AppContext.setLoginType(mLoginType);
							onLoginSuccess();
							// The loading dialog stays open on this path; EMLogin and its
							// callbacks close it before going to the main screen.
							mUserInfo = loginRes.getUserInfo();
							// 保存内存
							AppContext.getInstance().setSessionId(mUserInfo.getSessionId());
							// 保存本地cache
							AppContext.getInstance().saveUserBase(mUserInfo);
							// 登录环信
							EMLogin(mUserInfo.getId(), mUserInfo.getPwd());
							break;
						default:
							hideLoadDialog();
							onLoginFailed();
							break;
					}
				}
			}
		}
	};

	private Response.ErrorListener loginErrListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError err) {
			// Network errors end like an unparseable response: dialog closed and onLoginFailed
			// called.
			hideLoadDialog();
			onLoginFailed();
		}
	};

	/**
	 * 前往主页
	 */
	public void gotoMain() {
		// 友盟推送
		UMPushMgr.setEnable(CWApplication.getNotifySetting(AppContext.getInstance().getCurrentUserId()), new IUmengRegisterCallback() {
			@Override
			public void onRegistered(String registrationId) {
				// The push alias is set to the current user id only after push registration
				// succeeds.
				UMPushMgr.setAlias(AppContext.getInstance().getCurrentUserId());
			}
		}, new IUmengUnregisterCallback() {
			@Override
			public void onUnregistered(String deviceToken) {

			}
		});

		// After the main screen starts, the broadcast closes every login screen that registered
		// the receiver, this one included.
		showActivity(getActivity(), MainAty.class);
		// 发送资料补全的广播，使其它登录页面关闭.
		LocalBroadcastManager.getInstance(AppContext.getInstance())
				.sendBroadcast(new Intent("maitian.action.userinfo.complete"));
	}

	/**
	 * 环信登录
	 * 
	 * @param userId 环信用户名
	 * @param pwd 环信密码
	 */
	public void EMLogin(String userId, String pwd) {
		// A chat failure does not block the login: onError still goes to the main screen, and
		// onSuccess first loads local chat data.
		CWLog.e(" 环信登录：userId:" + userId);
		// 显示正在登录对话
		showLoadDialog("正在登录...");
		// 调用sdk登陆
		EMChatManager.getInstance().login(userId, pwd, new EMCallBack() {

			@Override
			public void onSuccess() {
				CWLog.e("环信登陆成功，保存用户名密码");
				new LoginedLoadDataTask().execute();
			}

			@Override
			public void onProgress(int progress, String status) {}

			@Override
			public void onError(int code, String message) {
				// Closing the dialog and starting the main screen run through runOnUiThread, so
				// they happen on the UI thread whatever thread calls onError.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideLoadDialog();
						// 登录环信失败也允许登录
						gotoMain();
					}
				});
			}
		});
	}

	/**
	 * Loads local chat groups and conversations off the UI thread and reports 1 on success or 0 if
	 * loading threw.
	 */
	private class LoginedLoadDataTask extends AsyncTask<Void, Void, Integer> {

		public LoginedLoadDataTask() {
		}

		@Override
		protected void onPreExecute() {
			CWLog.e("TAG", "开始加载所有本地群和会话");
		}

		@Override
		protected Integer doInBackground(Void... params) {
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
		protected void onPostExecute(final Integer result) {
			hideLoadDialog();
			// Both outcomes reach gotoMain; on 0 the chat session is logged out first.
			if (result == 1) {
				gotoMain();
			} else {
				CWLog.e("TAG", "加载所有本地群和会话失败");
				AppContext.getInstance().LogoutEM(null);
				// 登录环信失败也允许登录
				gotoMain();
			}
		}
	}

}
