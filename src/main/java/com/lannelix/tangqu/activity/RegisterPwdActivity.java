/*
 * Registers an account from a single screen with a phone number, SMS code, password, confirmation
 * and terms checkbox. The get-code button is enabled only while the phone field holds a valid
 * mobile number. Clicking it runs the phone lookup, whose success sends the SMS request. A
 * delivered code starts the CountDownButton and locks the phone field until the countdown
 * finishes. Every field edit and checkbox change reruns checkBtnNext, which decides whether the
 * register button is enabled. A successful RegisterApi call passes the name RegisterPhoneActivity
 * to ActivityUtils.KillActivity and logs in with the same phone and password.
 */
package com.lannelix.tangqu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.R;
import com.pelsalio.tq.util.LoginHelper;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.network.http.RequestManager;
import com.lannelix.android.common.util.CommonUtil;
import com.lannelix.android.common.util.FCLog;
import com.pelsalio.app.utils.StringUtils;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.data.SMSCode;
import com.lannelix.tangqu.network.api.GetVerificationCode;
import com.lannelix.tangqu.network.api.IsPhoneExistApi;
import com.lannelix.tangqu.network.api.RegisterApi;
import com.lannelix.tangqu.network.result.IsPhoneExistResult;
import com.lannelix.tangqu.network.result.RegisterResult;
import com.lannelix.tangqu.utils.ActivityUtils;
import com.lannelix.tangqu.widget.BackNavBar;
import com.lannelix.tangqu.widget.CountDownButton;

/**
 * The class itself is a TextWatcher so that the code field and both password fields share one
 * listener that reruns checkBtnNext.
 */
public class RegisterPwdActivity extends BaseActivity implements TextWatcher
{
    public static final String TAG = RegisterPwdActivity.class.getSimpleName();
    @ViewId(R.id.back_nav_bar)
    private BackNavBar backNavBar;
    /**通过手机号获取验证码**/
    @ViewId(R.id.edt_userName)
    private EditText edtUserName;
    @ViewId(R.id.btn_count_down)
    private CountDownButton btnCountDown;
    @ViewId(R.id.edt_ver_code)
    private EditText edtCode;
    @ViewId(R.id.edt_new_pwd)
    private EditText edtNewPwd;
    @ViewId(R.id.edt_new_pwd2)
    private EditText edtNewPwd2;
    @ViewId(R.id.btn_register)
    private Button btnRegister;
    @ViewId(R.id.checkbox_register_item)
    private CheckBox checkbox;
    @ViewId(R.id.tv_register_item)
    private TextView tvRegisterItem;

    /**
     * Phone number cached by getUserName, which every validity check calls. The SMS and register
     * requests read this field, so it holds the text as of the last check.
     */
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setNavTitle();
        initViews();
    }

    private void setNavTitle()
    {
        backNavBar.initNavTitle("注册","");
     }

    private void initViews()
    {

        // The phone field gets its own watcher because its text affects both buttons, while the
        // other fields only affect the register button.
        edtUserName.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                checkBtnGetCode();
                checkBtnNext();
            }
            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        edtCode.addTextChangedListener(this);
        edtNewPwd.addTextChangedListener(this);
        edtNewPwd2.addTextChangedListener(this);
        // Both buttons start disabled until the watchers find valid input.
        btnCountDown.setEnabled(false);
        btnRegister.setEnabled(false);
        btnCountDown.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // getUserName refreshes userName before the check, so the isPhoneExist call right
                // after it uses the current text.
                if(CommonUtil.isMobileNO(getUserName()))
                {
                    isPhoneExist(userName);
                }
                else
                {
                    UIUtils.toast("手机号不合法");
                }
            }
        });
        // Routes the button's countdown ticks and its finish to countDownDelegate, which relabels
        // the button.
        countDownDelegate.delegate(btnCountDown);
        btnRegister.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String code = edtCode.getText().toString().trim();
                String pwd = edtNewPwd.getText().toString().trim();
                // Only the new password is sent; checkBtnNext already required it to match the
                // confirmation before enabling this button.
                callRegisterApi(pwd,code);
            }
        });

        tvRegisterItem.setOnClickListener(onClick);
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Ticking or unticking the terms box re-evaluates the register button in the same
                // way as a text edit.
                checkBtnNext();
            }
        });
    }

    private View.OnClickListener onClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch(v.getId())
            {
                case R.id.tv_register_item:
                    Intent intent = new Intent(RegisterPwdActivity.this,RegisterItemActivity.class);
                    // Opens the terms screen with request code 200.
                    RegisterPwdActivity.this.startActivityForResult(intent,200);
                    break;
            }
        }
    };
    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_register_pwd;
    }

    private Response.Listener<IsPhoneExistResult[]> isPhonelistener = new Response.Listener<IsPhoneExistResult[]>()
    {
        @Override
        public void onResponse(IsPhoneExistResult[] results)
        {
            // The lookup result array is not examined; any successful reply triggers the SMS
            // request for the cached number.
            SendSMS(userName);
        }
    };

    private Response.Listener<SMSCode> apiListener = new Response.Listener<SMSCode>()
    {
        @Override
        public void onResponse(SMSCode response)
        {
            // The countdown starts only after the code is confirmed sent, and the phone field is
            // made unfocusable so the number cannot be edited while the code is pending.
            btnCountDown.countDown();
            edtUserName.setFocusable(false);
            edtUserName.setFocusableInTouchMode(false);
            FCLog.d(this, "vcode received");
        }
    };

    private CountDownButton.CountDownDelegate countDownDelegate = new CountDownButton.CountDownDelegate()
    {
        @Override
        public void onCountDown(int seconds)
        {
            // Shows the seconds passed in by CountDownButton, so 42 becomes "42秒".
            btnCountDown.setText(seconds + "秒");
        }

        @Override
        public void onCountDownonFinished()
        {
            // Relabels the button for a resend and makes the phone field editable again.
            btnCountDown.setText("重新获取");
            edtUserName.setFocusable(true);
            edtUserName.setFocusableInTouchMode(true);
        }
    };

    private void isPhoneExist(String phone)
    {
        // Tagged with the class simple name on the RequestManager singleton.
        RequestManager.getInstance().call(new IsPhoneExistApi(phone, isPhonelistener, errorListener, this), this.getClass().getSimpleName());
    }

    protected void SendSMS(String phone)
    {
        getRequestManager().call(new GetVerificationCode(apiListener, phone, GetVerificationCode.GetVerificationCodeForm.TYPE_REG, errorListener, getActivity()));
    }

    /**
     * 注册
     *
     * */
    private void callRegisterApi(String password, String vcode)
    {
        // Sends the cached userName together with the given password and code, and tags the
        // request with TAG.
        getRequestManager().call(new RegisterApi(userName, password, vcode, listener, errorListener, getActivity()),TAG);
    }

    private Response.Listener<RegisterResult> listener = new Response.Listener<RegisterResult>()
    {
        @Override
        public void onResponse(RegisterResult response)
        {
            UIUtils.toast("注册成功");
            // The phone registration screen is closed by name, then a login runs with the phone
            // and password read again from the fields.
            ActivityUtils.KillActivity("RegisterPhoneActivity");
            LoginHelper loginHelper = new LoginHelper(getActivity(),getUserName(),edtNewPwd.getText().toString().trim());
            loginHelper.loginTangqu();
        }

    };

    private Response.ErrorListener errorListener = new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(VolleyError error)
        {
            // Shared by all three requests; each failure shows the same retry toast and changes no
            // button or field state.
            UIUtils.toast("请求失败，请稍后重试");
        }
    };


    /**
     * Reads and trims the phone field and, as a side effect, stores the result in userName.
     */
    private String getUserName()
    {
        userName = edtUserName.getText().toString().trim();
        return userName;
    }


    private void checkBtnGetCode()
    {
        // The empty check runs before the format check, and each of the two getUserName calls
        // refreshes userName.
        if (!StringUtils.isEmpty(getUserName()) && CommonUtil.isMobileNO(getUserName()))
        {
            btnCountDown.setEnabled(true);
        }
        else
        {
            btnCountDown.setEnabled(false);
        }
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        checkBtnNext();
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }

    private void checkBtnNext()
    {
        String pwdStr = edtNewPwd.getText().toString().trim();
        // Every condition must hold: a valid phone, a non-empty trimmed code, a trimmed password
        // of 6 to 20 characters equal to the trimmed confirmation, and a ticked terms box. For
        // example, "abc123" in both password fields passes, while "abc12" (5 characters) or
        // "abc123" with "abc124" keeps the button disabled.
        if (CommonUtil.isMobileNO(getUserName()) && !StringUtils.isEmpty(edtCode.getText().toString().trim()) && !StringUtils.isEmpty(pwdStr) && pwdStr.length() >= 6 && pwdStr.length() <= 20 && pwdStr.equals(edtNewPwd2.getText().toString().trim()) && checkbox.isChecked())
        {
            btnRegister.setEnabled(true);
        }
        else
        {
            btnRegister.setEnabled(false);
        }
    }
}
