/*
 * Collects a nickname and a sex and sends them with InsertCompleteUserInfoApi. Only after the
 * server answers are the values stored through UserLogic, and then LoginHelper carries on. It
 * either logs in to chat with the stored id and password, or goes straight to the main screen.
 */
package com.lannelix.tangqu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.R;
import com.pelsalio.tq.util.LoginHelper;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.data.CompleteUserInfo;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.network.api.InsertCompleteUserInfoApi;
import com.lannelix.tangqu.widget.BackBar;

/**
 * A new account (one without a nickname) gives its nickname and sex here, which are sent to the
 * server and kept. Then it goes to the main screen; with "__need_em_login__" the chat login runs
 * first, as after a password login.
 */
public class CompleteUserInfoActivity extends BaseActivity
{
    public static final String TAG = CompleteUserInfoActivity.class.getSimpleName();

    @ViewId(R.id.back_bar)
    private BackBar backBar;
    @ViewId(R.id.edt_nickname)
    private EditText edtNickName;
    @ViewId(R.id.rg_sex)
    private RadioGroup rgSex;
    @ViewId(R.id.btn_complete)
    private Button btnComplete;

    /**
     * Kept in a field so the success listener stores exactly what was sent, not what the inputs
     * hold by then.
     */
    private CompleteUserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        backBar.renderTitle("完善资料");
        btnComplete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                complete();
            }
        });
    }

    private void complete()
    {
        String nickName = edtNickName.getText().toString().trim();
        // The text was trimmed first, so a nickname of only spaces counts as empty.
        if (nickName.equals(""))
        {
            UIUtils.toast("昵称不能为空");
            return;
        }
        userInfo = new CompleteUserInfo();
        // For the sex below, anything but rb_female being checked, including no button at all, is
        // sent as male.
        userInfo.setNickName(nickName);
        // sex is 1 for male and 2 for female, as everywhere else
        userInfo.setSex(rgSex.getCheckedRadioButtonId() == R.id.rb_female ? Constants.USER_SEX_FEMALE : Constants.USER_SEX_MALE);
        // The answer arrives in listener or errorListener; its Boolean[] body is not read on
        // success.
        getRequestManager().call(new InsertCompleteUserInfoApi(userInfo, listener, errorListener, getActivity()), TAG);
    }

    private Response.Listener<Boolean[]> listener = new Response.Listener<Boolean[]>()
    {
        @Override
        public void onResponse(Boolean[] response)
        {
            // Stored locally only after the server accepted them, so local and server values
            // agree.
            UserLogic.getInstance().saveNickName(userInfo.getNickName());
            UserLogic.getInstance().saveSex(userInfo.getSex());
            // No credentials are passed because only EMLogin and toMain are used, and EMLogin gets
            // the stored id and password.
            LoginHelper loginHelper = new LoginHelper(getActivity(), null, null);
            // The flag comes from whoever started this screen; without it the default false goes
            // straight to the main screen.
            if (getIntent().getBooleanExtra("__need_em_login__", false))
            {
                loginHelper.EMLogin(UserLogic.getInstance().getUserId(), UserLogic.getInstance().getUserPwd());
            }
            else
            {
                loginHelper.toMain();
            }
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(VolleyError error)
        {
        }
    };

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_complete_userinfo;
    }
}
