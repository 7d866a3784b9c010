/*
 * Hosts one fragment page, chosen by an integer code in the launching intent, so many screens can
 * share this single activity. The static show methods put a SimpleBackPage code, an optional
 * argument bundle and, in the login variant, a login flag into the intent. initWidget later reads
 * the code back, builds the fragment through SimpleBackPage and places it in the main content
 * container. onActivityResult first passes results to the Umeng SSO handler, then closes this page
 * when a CODE_FINISH request comes back OK.
 */
package com.pelsalio.tangqu.ui.aty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseActivity;
import com.pelsalio.tangqu.base.BaseLoginActivity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

public class SimpleAty extends BaseLoginActivity {

	public final static String SIMPLE_PAGE = "SIMPLE_PAGE";
	public final static String BUNDLE_DATA = "BUNDLE_DATA";
	public final static String IS_LOGIN_PAGE = "IS_LOGIN_PAGE";
	/**
	 * Request code that makes this activity close itself in onActivityResult when it returns with
	 * RESULT_OK, so a child page started with it can close both screens at once.
	 */
	public final static int CODE_FINISH = 1;
	private Fragment currentFragment;
	/**
	 * True only when the activity was launched through showLoginDetail; ignoreBroadcast reads it.
	 */
	private boolean isLoginPage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so anything the base class runs during that call already
		// gets the right answer from ignoreBroadcast.
		isLoginPage = getIntent().getBooleanExtra(IS_LOGIN_PAGE, false);
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_simple;
	}

	/* (non-Javadoc)
	 * @see com.pelsalio.tangqu.base.BaseActivity#initWidget()
	 */
	@Override
	public void initWidget() {
		// -1 means the intent has no page extra; then no fragment is created and the container
		// stays empty.
		int fragValue = getIntent().getIntExtra(SIMPLE_PAGE, -1);
		if (fragValue != -1) {
			try {
				// Resolves the code to a fragment class and builds it with Class.newInstance, so
				// every fragment listed in SimpleBackPage needs an accessible no-argument
				// constructor.
				currentFragment = (Fragment) SimpleBackPage.getPageByValue(fragValue).newInstance();
				Bundle bundle = getIntent().getBundleExtra(BUNDLE_DATA);
				if (bundle != null) {
					currentFragment.setArguments(bundle);
				}
				changeFragment(currentFragment);
			} catch (InstantiationException e) {

			} catch (IllegalAccessException e) {

			}
		}
	}

	/**
	 * 切换到新的fragment
	 * 
	 * @param targetFragment
	 */
	public void changeFragment(Fragment targetFragment) {
		super.changeFragment(R.id.main_content, targetFragment);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.FragmentActivity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		super.onActivityResult(requestCode, resultCode, arg2);
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// Non-null only when the request code belongs to a Umeng single-sign-on flow, whose
		// callback needs the raw result to complete authorisation.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, arg2);
		}

		// Checked after the SSO hand-off, so a social login result is still delivered even when
		// this page then closes.
		if (resultCode == RESULT_OK && requestCode == CODE_FINISH) {
			onPressBack();
		}
	}

	/**
	 * 跳转
	 * 
	 * @param cxt
	 */
	public static void showDetail(Context cxt, SimpleBackPage destPage) {
		showDetail(cxt, destPage, null);
	}

	/**
	 * 跳转
	 * 
	 * @param cxt
	 *            上下文
	 * @param destPage
	 *            目标页面
	 * @param bundle
	 *            数据
	 */
	public static void showDetail(Context cxt, SimpleBackPage destPage, Bundle bundle) {
		Intent intent = new Intent(cxt, SimpleAty.class);
		intent.putExtra(SIMPLE_PAGE, destPage.getValue());
		intent.putExtra(BUNDLE_DATA, bundle);
		cxt.startActivity(intent);
	}

	/**
	 * 跳转,在已经存在的栈中创建
	 * 
	 * @param cxt
	 *            上下文
	 * @param destPage
	 *            目标页面
	 * @param bundle
	 *            数据
	 */
	public static void showDetailSingleTask(Context cxt, SimpleBackPage destPage, Bundle bundle) {
		Intent intent = new Intent(cxt, SimpleAty.class);
		intent.putExtra(SIMPLE_PAGE, destPage.getValue());
		intent.putExtra(BUNDLE_DATA, bundle);
		// FLAG_ACTIVITY_NEW_TASK lets the start succeed from a Context that is not an Activity,
		// such as the application context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		cxt.startActivity(intent);
	}

	/**
	 * 显示登录页面
	 * 
	 * @param cxt
	 * @param destPage
	 * @param bundle
	 */
	public static void showLoginDetail(Context cxt, SimpleBackPage destPage, Bundle bundle) {
		Intent intent = new Intent(cxt, SimpleAty.class);
		intent.putExtra(SIMPLE_PAGE, destPage.getValue());
		intent.putExtra(BUNDLE_DATA, bundle);
		// Marks the page as a login page, so ignoreBroadcast returns false for it.
		intent.putExtra(IS_LOGIN_PAGE, true);
		cxt.startActivity(intent);
	}

	/**
	 * 跳转
	 * 
	 * @param cxt
	 *            上下文
	 * @param destPage
	 *            目标页面
	 * @param code
	 *            请求码
	 */
	public static void showDetailForResult(BaseActivity cxt, SimpleBackPage destPage, int code) {
		showDetailForResult(cxt, destPage, null, code);
	}

	/**
	 * 跳转
	 * 
	 * @param cxt
	 *            上下文
	 * @param destPage
	 *            目标页面
	 * @param bundle
	 *            数据
	 * @param code
	 *            请求码
	 */
	public static void showDetailForResult(Activity cxt, SimpleBackPage destPage, Bundle bundle, int code) {
		Intent intent = new Intent(cxt, SimpleAty.class);
		intent.putExtra(SIMPLE_PAGE, destPage.getValue());
		intent.putExtra(BUNDLE_DATA, bundle);
		cxt.startActivityForResult(intent, code);
	}

	/**
	 * 跳转
	 * 
	 * @param cxt
	 *            上下文
	 * @param destPage
	 *            目标页面
	 * @param bundle
	 *            数据
	 * @param code
	 *            请求码
	 */	
	public static void showDetailForResult(Fragment cxt, SimpleBackPage destPage, Bundle bundle, int code) {
		Intent intent = new Intent(cxt.getActivity(), SimpleAty.class);
		intent.putExtra(SIMPLE_PAGE, destPage.getValue());
		intent.putExtra(BUNDLE_DATA, bundle);
		// Started from the fragment, so the result goes to that fragment's onActivityResult with
		// the given code.
		cxt.startActivityForResult(intent, code);
	}

	@Override
	protected boolean ignoreBroadcast() {
		// Pages opened through showLoginDetail return false here; every other page returns true.
		return !isLoginPage;
	}

}
