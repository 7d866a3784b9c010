/*
 * Shows a glycated haemoglobin reading passed in the "ghb_value" Intent extra and lets the user
 * publish it with a remark. onCreate binds the views, then initViews sorts the value into one of
 * three bands. Each band sets the displayed number, a summary sentence and a color. Tapping the
 * nav bar's right title checks the extra again and posts the shown text, user id and remark
 * through InsertGHbApi. The success listener toasts, sends a StatusSuccessIntent local broadcast,
 * closes the activity named "BloodSugarActivity" and finishes, while the error listener only
 * toasts.
 */
package com.lannelix.tangqu.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.broadcast.StatusSuccessIntent;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.network.api.InsertGHbApi;
import com.lannelix.tangqu.network.result.InsertGHbResult;
import com.lannelix.tangqu.utils.ActivityUtils;
import com.lannelix.tangqu.widget.BackNavBar;
import com.lannelix.tangqu.widget.NoEmojiEditText;

public class SubmitGHbActivity extends BaseActivity {

    /**
     * Also used as the request tag when calls are handed to getRequestManager().
     */
    public static final String TAG = SubmitGHbActivity.class.getSimpleName();


    @ViewId(R.id.back_nav_bar)
    private BackNavBar backNavBar;

    private NoEmojiEditText msgEditText;
    private TextView bmiValueTv;
    private TextView bmiSummary;

    public BackNavBar.OnRightTitleClickListener mTitleListener = new BackNavBar.OnRightTitleClickListener() {

        @Override
        public void onTitleClick() {
            // A missing extra reads as 0 and fails the range check, so nothing is sent; the
            // negated test also rejects NaN, because every comparison with NaN is false.
            float ghbValue = getIntent().getFloatExtra("ghb_value", 0);
            if (!(ghbValue >= 1 && ghbValue <= 20)) {
                UIUtils.toast("数据错误");
                return;
            }
            // getUserInfo() must return a user object here, or this line throws before any request
            // is built.
            int uid = UserLogic.getInstance().getUserInfo().getUserId();
            // The posted value is read back from the displayed text, not from the Intent extra.
            String value = bmiValueTv.getText().toString().trim();
            String remark = msgEditText.getText().toString().trim();
            // The call returns at once; the outcome arrives later in listener or errorListener, so
            // nothing after it may assume the record was saved.
            getRequestManager().call(new InsertGHbApi(value, uid, remark, listener,errorListener ,getActivity()), TAG);
        }
    };

    private Response.Listener<InsertGHbResult> listener = new Response.Listener<InsertGHbResult>() {

        @Override
        public void onResponse(InsertGHbResult response) {
            Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
            mContextDelegate.sendLocalBroadcast(new StatusSuccessIntent());
            ActivityUtils.KillActivity("BloodSugarActivity");
            finish();
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(getApplicationContext(), "发布失败", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle();
        initViews();
    }

    private void setTitle() {
        backNavBar.initNavTitle("记录您的糖化血红蛋白", "发布");
    }

    private void initViews() {
        bmiValueTv = (TextView) findViewById(R.id.submit_bmi_tv);
        bmiSummary = (TextView) findViewById(R.id.submit_bmi_summary);
        msgEditText = (NoEmojiEditText) findViewById(R.id.overtop_et);
        backNavBar.setRightTitleListener(mTitleListener);
        // 获取从Intent传过来的数据
        float value = getIntent().getFloatExtra("ghb_value", 0);
        // 正常：1-6.49；控制一般：6.5-7.4；控制不佳：7.5-20。
        if (value >= 1 && value < 6.5) {
            // Each band includes its lower bound and excludes its upper one, except 20: 6.5 goes
            // to normalSugar, 7.5 to badSugar, and 20 also to badSugar.
            niceSugar(value);
        } else if (value >= 6.5 && value < 7.5) {
            normalSugar(value);
        } else if (value >= 7.5 && value <= 20) {
            badSugar(value);
        } else {
        	// Outside 1 to 20, including the default 0, no band method runs, so the value view
        	// keeps its layout text and a later publish tap is refused by the same range check.
        	UIUtils.toast("数据错误");
        }
    }

    private void niceSugar(float value) {
        // value + "" uses Float.toString, so 6.5f shows as "6.5" and 7f as "7.0"; this text is
        // what onTitleClick sends.
        bmiValueTv.setText(value + "");
        bmiSummary.setText("您的糖化血红蛋白值为 " + value + "%，控制良好。"
                + "云樱糖医生建议您，请继续保持良好的生活习惯，并定期检查，谨遵医嘱。");
        bmiValueTv.setTextColor(getResources().getColor(R.color.ghb_nice));
    }

    private void normalSugar(float value) {
        bmiValueTv.setText(value + "");
        bmiSummary.setText("您的糖化血红蛋白值为 " + value + "%，控制一般。"
                + "云樱糖医生建议您加强健康管理，并将您的糖化血糖蛋白值控制在6.5%以下，谨遵医嘱。");
        bmiValueTv.setTextColor(getResources().getColor(R.color.ghb_normal));
    }

    private void badSugar(float value) {
        bmiValueTv.setText(value + "");
        bmiSummary.setText("您的糖化血红蛋白值为 " + value + "%，控制的不好。"
                + "云樱糖医生建议您看医生，以医院的确诊为准；并将糖化血糖蛋白值控制在7.5%以下，谨遵医嘱。");
        bmiValueTv.setTextColor(getResources().getColor(R.color.ghb_bad));
    }

    /**
     * Swaps targetFragment into main_rl and pushes the transaction on the back stack so Back
     * restores the previous content; a null argument does nothing.
     */
    public void switchFragment(Fragment targetFragment) {
        if (targetFragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.main_rl, targetFragment);
            // 后退按钮返回以前的界面
            ft.addToBackStack("tag");
            ft.commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_submit_ghb;
    }


}
