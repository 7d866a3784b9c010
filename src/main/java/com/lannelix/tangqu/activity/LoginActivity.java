package com.lannelix.tangqu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.umeng.UMSocialMgr;
import com.pelsalio.tq.util.LoginHelper;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.tangqu.utils.ActivityUtils;
import com.lannelix.tangqu.widget.BackBar;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Login with phone number and password, or with QQ / WeChat; LoginHelper does the login and goes
 * on to the main screen, or to CompleteUserInfoActivity when the account has no nickname yet.
 * Also the way to find a forgotten password and to register.
 */
public class LoginActivity extends BaseActivity
{
    public static final String TAG = LoginActivity.class.getSimpleName();

    @ViewId(R.id.back_bar)
    private BackBar backBar;
    @ViewId(R.id.edt_userName)
    private EditText edtUserName;
    @ViewId(R.id.edt_password)
    private EditText edtPassword;
    @ViewId(R.id.btn_login)
    private Button btnLogin;
    @ViewId(R.id.tv_find_password)
    private TextView tvFindPassword;
    @ViewId(R.id.tv_register)
    private TextView tvRegister;
    @ViewId(R.id.btn_qq_login)
    private View btnQQLogin;
    @ViewId(R.id.btn_weixin_login)
    private View btnWeixinLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        backBar.renderTitle("登录");
        btnLogin.setOnClickListener(onClick);
        tvFindPassword.setOnClickListener(onClick);
        tvRegister.setOnClickListener(onClick);
        btnQQLogin.setOnClickListener(onClick);
        btnWeixinLogin.setOnClickListener(onClick);
    }

    private View.OnClickListener onClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
            case R.id.btn_login:
                new LoginHelper(getActivity(), edtUserName.getText().toString().trim(),
                        edtPassword.getText().toString().trim()).loginTangqu();
                break;
            case R.id.tv_find_password:
                ActivityUtils.toActivity(getActivity(), FindPasswordActivity.class);
                break;
            case R.id.tv_register:
                ActivityUtils.toActivity(getActivity(), RegisterPhoneActivity.class);
                break;
            case R.id.btn_qq_login:
                loginOther(SHARE_MEDIA.QQ);
                break;
            case R.id.btn_weixin_login:
                loginOther(SHARE_MEDIA.WEIXIN);
                break;
            }
        }
    };

    /**
     * Third-party login: the platform's uid is sent to the server's SSO login, and the account is
     * saved as a third-party one (1).
     */
    private void loginOther(SHARE_MEDIA platform)
    {
        LoginHelper loginHelper = new LoginHelper(getActivity(), null, null);
        loginHelper.setController(new UMSocialMgr().getUMLoginController(this), 1);
        loginHelper.loginOther(platform);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_login;
    }
}
