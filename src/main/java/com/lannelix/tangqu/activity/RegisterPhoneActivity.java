/*
 * Collects a phone number for registration, checks it with a server lookup, requests an SMS
 * verification code and hands off to RegisterPwdActivity. A click on the get-code button validates
 * the trimmed number locally and calls isPhoneExist. Its success listener both calls SendSMS and
 * starts the one-second countdown in timeCheckcode. When the code arrives, apiListener passes the
 * phone and the returned code on as extras and finishes this screen. The terms checkbox gates the
 * button, and returning from RegisterItemActivity with RESULT_OK ticks it.
 */
package com.lannelix.tangqu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.dina.ui.model.ViewItem;
import br.com.dina.ui.widget.UITableView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.network.http.RequestManager;
import com.lannelix.android.common.util.CommonUtil;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.data.SMSCode;
import com.lannelix.tangqu.network.api.GetVerificationCode;
import com.lannelix.tangqu.network.api.IsPhoneExistApi;
import com.lannelix.tangqu.network.result.IsPhoneExistResult;
import com.lannelix.tangqu.widget.BackNavBar;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterPhoneActivity extends BaseActivity
{
    @ViewId(R.id.back_nav_bar)
    private BackNavBar backNavBar;
    @ViewId(R.id.checkbox_register_item)
    private CheckBox checkbox;
    @ViewId(R.id.tv_register_item)
    private TextView tvRegisterItem;
    @ViewId(R.id.edt_phone)
    private EditText edtPhone;
    private Button getAuthcode;

    /**
     * Seconds left on the resend countdown, shared between timeCheckcode and the timer's UI
     * callbacks. timeCheckcode resets it to 59 before each start, so the initial 60 is never
     * shown.
     */
    private int time = 60;
    /**
     * One Timer serves the activity's whole life; it is cancelled only in onDestroy, after which
     * it cannot schedule again.
     */
    private Timer timer = new Timer();

    private UITableView tableView0;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle();
        initViews();
    }
    private void setTitle()
    {
        backNavBar.initNavTitle("注册", "");
     }
    private void initViews()
    {
        tableView0 = (UITableView) findViewById(R.id.tableView0);
        // createList adds the phone input row before commit is called, and it also replaces
        // edtPhone with the EditText inside that row, which every later read of the number uses.
        createList();
        Log.d("MainActivity", "total items: " + tableView0.getCount());
        tableView0.commit();

        getAuthcode = (Button) findViewById(R.id.btn_register_get_code);
        getAuthcode.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String phone = edtPhone.getText().toString().trim();
                // The number is trimmed before the format check, so surrounding spaces do not
                // cause a rejection.
                if(CommonUtil.isMobileNO(phone))
                {
                    isPhoneExist(phone);
                }
                else
                {
                    UIUtils.toast("手机号不合法");
                }
            }
        });

        tvRegisterItem.setOnClickListener(onClick);
        // Starts enabled; from then on the checkbox listener below sets it to match the checked
        // state on each change.
        getAuthcode.setEnabled(true);

        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                getAuthcode.setEnabled(isChecked);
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
                    Intent intent = new Intent(RegisterPhoneActivity.this,RegisterItemActivity.class);
                    // Request code 200 is what onActivityResult matches to tick the checkbox.
                    RegisterPhoneActivity.this.startActivityForResult(intent,200);
                    break;
            }

        }
    };

    /**
     * Disables the get-code button and counts down on the UI thread. The task fires at once and
     * then every 1000 ms; tick k sees time = 59 - k, so ticks 0 to 58 show 59 down to 1. Tick 59
     * sees 0, re-enables the button, restores its label and cancels the task, about 59 seconds
     * after the start.
     */
    protected void timeCheckcode()
    {
        getAuthcode.setEnabled(false);

        task = new TimerTask()
        {
            @Override
            public void run()
            {
                // Timer callbacks run on the timer's background thread, so the button updates are
                // posted to the UI thread.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if(time <= 0)
                        {
                            getAuthcode.setEnabled(true);
                            getAuthcode.setText(getString(R.string.code_get));
                            // Cancels only this task and leaves the shared timer alive; the
                            // decrement below still runs once more, leaving time at -1.
                            task.cancel();
                        }
                        else
                        {
                            getAuthcode.setText(getString(R.string.code_get_sec, time));
                        }
                        --time;
                    }
                });

            }
        };
        time = 59;
        timer.schedule(task, 0, 1000);
    }

/**
 * The running countdown task, read inside its own callback so that it can cancel itself.
 */
private TimerTask task;

    protected void SendSMS(String phone)
    {
        // Success goes to apiListener and failure to the shared errorListener.
        getRequestManager().call(new GetVerificationCode(apiListener, phone, GetVerificationCode.GetVerificationCodeForm.TYPE_REG, errorListener, getActivity()));
    }

    private Response.Listener<SMSCode> apiListener = new Response.Listener<SMSCode>()
    {
        @Override
        public void onResponse(SMSCode response)
        {
            Log.e("xian", "vcode received");
            UIUtils.toast("验证码已发送!");
            // The phone is read again from the field at response time, and the code from the
            // response is passed on as "vcode"; the password screen is started with request code
            // 100.
            Intent intent = new Intent(RegisterPhoneActivity.this, RegisterPwdActivity.class);
            intent.putExtra("phone", edtPhone.getText().toString().trim());
            intent.putExtra("vcode", response.getCode());
            RegisterPhoneActivity.this.startActivityForResult(intent, 100);
            // Finishing here removes this screen from the back stack once the password screen has
            // started.
            finish();
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return for request 200 ticks the checkbox, which in turn enables the
        // get-code button through its change listener; other results leave it as it is.
        if (requestCode == 200)
        {
            if (resultCode == RESULT_OK)
            {
                checkbox.setChecked(true);
            }
        }
    }

    /**
     * Enables the get-code button only when the untrimmed phone text passes CommonUtil.isMobileNO.
     */
    protected void checkBtnNext()
    {
        String mPhone = edtPhone.getText().toString();
        if (CommonUtil.isMobileNO(mPhone))
        {
            getAuthcode.setEnabled(true);
        }
        else
        {
            getAuthcode.setEnabled(false);
        }
    }

    protected void isPhoneExist(String phone)
    {
        // Goes through the RequestManager singleton with this class's simple name as the tag,
        // whereas SendSMS goes through getRequestManager.
        RequestManager.getInstance().call(new IsPhoneExistApi(phone, listener, errorListener, this), this.getClass().getSimpleName());
    }
    private Response.Listener<IsPhoneExistResult[]> listener = new Response.Listener<IsPhoneExistResult[]>()
    {
        @Override
        public void onResponse(IsPhoneExistResult[] results)
        {
            // The results array is not examined; any successful reply leads to the SMS request and
            // to the countdown start.
            SendSMS(edtPhone.getText().toString().trim());
            timeCheckcode();
        }

    };
    /**
     * Shared by both requests; a failure only shows a toast, so a countdown already started after
     * a successful phone check keeps running.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(VolleyError arg0)
        {
            UIUtils.toast("请求失败，请稍后重试");
        }
    };



    private void createList()
    {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.register_input_phonenumber, null);
        // Rebinds edtPhone to this row's input, so the click handler and apiListener read the
        // number shown in the table.
        edtPhone = (EditText) view.findViewById(R.id.edt_phone);


        ViewItem viewItem = new ViewItem(view);
        tableView0.addViewItem(viewItem);

        edtPhone.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

    }
    @Override
    protected void onDestroy()
    {
        // Stops the timer thread so that no scheduled tick touches the views of the destroyed
        // activity.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_register_phone;
    }
}
