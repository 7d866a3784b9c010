/*
 * Sign-up step where the user enters a six-character invite code, sent together with the phone
 * number and authentication code taken from the Intent extras. Input is limited to the characters
 * of a string resource, and the next button is enabled only at exactly six characters. A parsed
 * response fills in the user info and session id, opens the user-type page and closes this screen.
 * An error only hides the loading dialog.
 */
package com.pelsalio.tangqu.ui.aty;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.app.utils.CWLog;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseLoginActivity;
import com.pelsalio.tangqu.model.result.LoginRes;
import com.pelsalio.tangqu.net.RequestUtil;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class LoginInviteCodeAty extends BaseLoginActivity {
	/**传递信息：手机号*/
	public final static String BUNDLE_KEY_PHONE = "maitian.bundle.key.phone";
	/**传递信息：验证码*/
	public final static String BUNDLE_KEY_AUTHCODE = "maitian.bundle.key.authcode";

	/**
	 * Exact length checked by the TextWatcher. For example, "ab12" (4 characters) keeps the button
	 * disabled, and six characters enable it.
	 */
	private static final int codeLen = 6;

	@ViewInject(R.id.action_bar)
	private CWActionBar actionBar;

	@ViewInject(R.id.et_code)
	private EditText etCode;

	@ViewInject(R.id.btn_to_next)
	private Button btnGoNext;

	private String mPhone, mAuthCode;

	@Override
	public int getLayoutId() {
		return R.layout.activity_login_invite_code;
	}

	@Override
	public void initWidget() {

	}

	@Override
	public void initData() {
		Intent fromIntent = getIntent();
		// Either extra is null when the caller did not put it. The values go to the request
		// unchanged.
		mPhone = fromIntent.getStringExtra(BUNDLE_KEY_PHONE);
		mAuthCode = fromIntent.getStringExtra(BUNDLE_KEY_AUTHCODE);

		actionBar.setTitle("邀请码");
		btnGoNext.setEnabled(false);

		// The text input type keeps a text keyboard, while getAcceptedChars drops any typed
		// character not found in R.string.all_letters_nums.
		NumberKeyListener myKeyListener = new NumberKeyListener() {
			@Override
			public int getInputType() {
				return InputType.TYPE_CLASS_TEXT;
			}

			@Override
			protected char[] getAcceptedChars() {
				return getString(R.string.all_letters_nums).toCharArray();
			}
		};
		etCode.setKeyListener(myKeyListener);

		etCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null && !StringUtils.isEmpty(s.toString())
						&& s.length() == codeLen)
					btnGoNext.setEnabled(true);
				else
					btnGoNext.setEnabled(false);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	@OnClick(R.id.btn_to_next)
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_to_next:
			submitInviteCode();
			break;
		default:
			break;
		}
	}

	private void submitInviteCode(){
		// The login type is read from AppContext and sent along with the code, phone number and
		// auth code.
		int loginType = AppContext.getLoginType();
		
	    showLoadDialog();
	    RequestUtil.newInstance().loginInviteCode(etCode.getText().toString(), 
	    		mPhone, mAuthCode, loginType, getActivity(), getRequestTag(), new Response.Listener<String>() {
	              @Override
	              public void onResponse(String response) {
	            	  // The response is handled only while getActivity() still returns an
	            	  // activity.
	            	  if(getActivity() != null){
	                	hideLoadDialog();
	          		    LoginRes loginRes = JSONUtils.fromJson(response, LoginRes.class);
	          		    // A response that does not parse to LoginRes leaves the user on this
	          		    // screen with the dialog hidden.
	          		    if(loginRes != null){
	          		      // Without earlier user info, the returned one is adopted whole.
	          		      // Otherwise only the id and password are copied, so fields gathered in
	          		      // earlier steps are kept.
	          		      if(mUserInfo == null){
	          		        mUserInfo = loginRes.getUserInfo();
	          		      }else{
	          		        mUserInfo.setId(loginRes.getUserInfo().getId());
	          		        mUserInfo.setPwd(loginRes.getUserInfo().getPwd());
	          		      }
	          		      CWLog.e("setSessionId------------>:"+loginRes.getUserInfo().getSessionId());
	          		      // The session id is stored in AppContext before moving on to the next
	          		      // page.
	          		      AppContext.getInstance().setSessionId(loginRes.getUserInfo().getSessionId());
	          		    SimpleAty.showLoginDetail(getActivity(), SimpleBackPage.USER_TYPE, getUserInfoBundle());
	          		      // finish closes this screen, so back navigation from the next page does
	          		      // not return to code entry.
	          		      finish();
	          		    }
	            	  }
	              }
	            }, new Response.ErrorListener() {
	              @Override
	              public void onErrorResponse(VolleyError err) {
	                hideLoadDialog();
	              }
	            });
	}

}
