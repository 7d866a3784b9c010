/*
 * Changes the account password. On OK, verifyPwd checks the three fields and sends a
 * ModifyPasswordApi call. Success clears the fields and failure only shows a toast.
 */
package com.lannelix.tangqu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.network.api.ModifyPasswordApi;
import com.lannelix.tangqu.widget.BackBar;

public class ModifyPasswordActivity extends BaseActivity
{
    @ViewId(R.id.layout_content)
    private LinearLayout layoutContent;
    @ViewId(R.id.tv_tips)
    private TextView tvTips;
    @ViewId(R.id.edittext_oldpwd)
    private EditText edtOldPwd;
    @ViewId(R.id.lable_old_password)
    private TextView lbOldPassword;
    @ViewId(R.id.edittext_newpwd1)
    private EditText edtNewPwd1;
    @ViewId(R.id.lable_new_password)
    private TextView lbNewPassword;
    @ViewId(R.id.edittext_newpwd2)
    private EditText edtNewPwd2;
    @ViewId(R.id.lable_new_password_again)
    private TextView lbNewPasswordAgain;
    @ViewId(R.id.btn_ok)
    private Button btnOk;
    @ViewId(R.id.titleBar)
    private BackBar titleBar;
    
    private String oldPassword;
	private String newPassword;
    
    private ModifyPasswordApi modifyApi;
    
    /**
     * Clearing all three fields means a second change needs the old password entered again.
     */
    private Response.Listener<Boolean> respListener = new Response.Listener<Boolean>()
    {

        @Override
        public void onResponse(Boolean response)
        {
        	edtOldPwd.setText("");
        	edtNewPwd1.setText("");
        	edtNewPwd2.setText("");
            UIUtils.toast("修改成功！");
        }
    };
    
    /**
     * Failures are reported with a toast; the fields are kept so the user can retry.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener()
    {

        @Override
        public void onErrorResponse(VolleyError error)
        {
            UIUtils.toast("修改失败，请重试！");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        prepareData(savedInstanceState);
        initViews();
    }

    private void prepareData(Bundle savedInstanceState)
    {

    }

    private void initViews()
    {
        btnOk.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                verifyPwd();
            }
        });
        
        titleBar.renderTitle("修改密码");
    }
    
    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_modify_password;
    }
    
    /**
     * Checks run in order and stop at the first failure: old password non-empty after trimming,
     * first new password non-empty after trimming, both new fields equal as typed, then length at
     * least 6. For example, "12345" typed twice fails only the length check. "  abc  " passes with
     * 7 characters, because the comparison and length use the untrimmed text.
     */
    private void verifyPwd() {
		if (!edtOldPwd.getText().toString().trim().equals("")) {
			oldPassword = edtOldPwd.getText().toString().trim();
		}else {
			UIUtils.toast("旧密码不能为空！");
			return;
		}
		if (edtNewPwd1.getText().toString().trim().equals("")) {
			UIUtils.toast("新密码不能为空！");
			return;
		}
		
		if (edtNewPwd1.getText().toString().equals(edtNewPwd2.getText().toString())) {
			newPassword = edtNewPwd1.getText().toString();
			
			if (newPassword.length() < 6) {
				UIUtils.toast("密码长度最少为6位！");
				return;
			}
			// A new API object is built for each submit with the values just checked.
			modifyApi = new ModifyPasswordApi(respListener, errorListener, getActivity(), oldPassword, newPassword);
			getRequestManager().call(modifyApi);
		}else {
			UIUtils.toast("两次输入的密码不一致！");
			return;
		}
		
	}

}
