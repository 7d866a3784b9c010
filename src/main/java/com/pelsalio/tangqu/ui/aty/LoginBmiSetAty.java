/*
 * Collects the user's height and weight during sign-up through two ruler wheels, shows the
 * resulting BMI with a colored status, and passes the chosen values to the next step. initData
 * picks defaults by sex, computes a first BMI, then seeds both rulers from the same string fields
 * that the ruler listeners later overwrite. calculateBmi reads only those fields, so every path
 * that changes a value calls it afterwards. The next button is enabled only while calculateBmi
 * finds both values positive and parseable.
 */
package com.pelsalio.tangqu.ui.aty;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseLoginActivity;
import com.pelsalio.tangqu.model.UserTang;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.pelsalio.tangqu.widget.CWScrollView;
import com.pelsalio.tangqu.widget.TuneWheel;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class LoginBmiSetAty extends BaseLoginActivity {

    private static final int MinHeight = 20;
    private static final int MaxHeight = 250;

    private static final int MinWeight = 20;
    private static final int MaxWeight = 250;

    @ViewInject(R.id.action_bar)
    private CWActionBar actionBar;

    @ViewInject(R.id.scroll_bmi)
    private CWScrollView scrollBmi;

    @ViewInject(R.id.img_person)
    private ImageView imgPerson;

    @ViewInject(R.id.tv_height)
    private TextView tvHeight;

    @ViewInject(R.id.ruler_height)
    private TuneWheel rulerHeight;

    @ViewInject(R.id.tv_weight)
    private TextView tvWeight;

    @ViewInject(R.id.ruler_weight)
    private TuneWheel rulerWeight;

    @ViewInject(R.id.tv_bmi_val)
    private TextView tvBmiVal;

    @ViewInject(R.id.btn_to_next)
    private Button btnGoNext;

    private UserTang mUserTang;
    /**
     * Kept as strings: calculateBmi parses them and onClick stores them on UserTang unchanged.
     * They start as the male defaults and are set again in initData.
     */
    private String curWeight = "60";
    private String curHeight = "170";
    private String curBmi = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_bmi_set;
    }

    @Override
    public void initWidget() {

    }

    @Override
    public void initData() {
        // The cast throws ClassCastException if the inherited user info is not a UserTang. Both
        // fields refer to one object, so writes through mUserTang also change mUserInfo.
        mUserTang = (UserTang) mUserInfo;

        // 2 = female
        if (mUserTang.getSex() == Constants.USER_SEX_FEMALE) {
            imgPerson.setImageResource(R.drawable.img_login_girl);
            curWeight = "53";
            curHeight = "162";
            tvHeight.setText(new StringBuilder(curHeight).append("cm").toString());
            tvWeight.setText(new StringBuilder(curWeight).append("kg").toString());
        } else {
            imgPerson.setImageResource(R.drawable.img_login_boy);
            curWeight = "60";
            curHeight = "170";
            tvHeight.setText(new StringBuilder(curHeight).append("cm").toString());
            tvWeight.setText(new StringBuilder(curWeight).append("kg").toString());
        }

        scrollBmi.addInvalidView(rulerHeight);
        scrollBmi.addInvalidView(rulerWeight);

        actionBar.setTitle("身高体重");
        // Runs before the rulers are initialized so the BMI text and button state reflect the
        // defaults at once. For the male defaults, 60 / (1.70 × 1.70) ≈ 20.8, which falls in the
        // normal band.
        calculateBmi();

        rulerHeight.initViewParam(Float.parseFloat(curHeight), MinHeight, MaxHeight, TuneWheel.MOD_TYPE_ONE, false);
        rulerWeight.initViewParam(Float.parseFloat(curWeight), MinWeight, MaxWeight, TuneWheel.MOD_TYPE_ONE, true);

        rulerHeight.setValueChangeListener(new TuneWheel.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                // Appending a float gives text such as "165.0", which calculateBmi parses back and
                // onClick stores as is.
                curHeight = new StringBuilder().append(value).toString();

                // The label truncates, so 165.7 shows as "165cm" while curHeight keeps 165.7. A
                // value of zero or less clears the label, and calculateBmi then disables the
                // button.
                String s = String.format("%dcm", (int) value);
                tvHeight.setText(value > 0 ? s : "");
                calculateBmi();
            }
        });

        rulerWeight.setValueChangeListener(new TuneWheel.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                curWeight = new StringBuilder().append(value).toString();

                String s = String.format("%dkg", (int) value);
                tvWeight.setText(value > 0 ? s : "");
                calculateBmi();
            }
        });
    }

    @Override
    @OnClick(R.id.btn_to_next)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_to_next:
                // mUserTang is the same object as mUserInfo, so these setters update the inherited
                // user info before getUserInfoBundle is called for the next page.
                mUserTang.setHit(curHeight);
                mUserTang.setWit(curWeight);
                SimpleAty.showLoginDetail(getActivity(), SimpleBackPage.TABLE_CHOOSE,
                        getUserInfoBundle());
                break;
            default:
                break;
        }
    }

    private void calculateBmi() {
        try {
            float heightVal = Float.parseFloat(curHeight);
            float weightVal = Float.parseFloat(curWeight);

            if (heightVal > 0 && weightVal > 0) {
                // Converts centimeters to meters before squaring. For example, 53 kg at 162 cm
                // gives 53 / 2.6244 ≈ 20.2.
                heightVal = heightVal / 100;
                float bmi = weightVal / (heightVal * heightVal);

                String bmiStatus;
                int bmiColor;
                // Below 18.5 is low, 18.5 up to but not including 24 is normal, and 24 and above
                // is high. Each band picks its own status string and text color.
                if (bmi < 18.5f) {
                    bmiStatus = getString(R.string.status_low);
                    bmiColor = getResources().getColor(R.color.suger_low);
                } else if (bmi < 24f) {
                    bmiStatus = getString(R.string.status_normal);
                    bmiColor = getResources().getColor(R.color.suger_normal);
                } else {
                    bmiStatus = getString(R.string.status_high);
                    bmiColor = getResources().getColor(R.color.suger_up);
                }

                curBmi = String.format("%.1f %s", bmi, bmiStatus);
                tvBmiVal.setText(curBmi);
                tvBmiVal.setTextColor(bmiColor);
                btnGoNext.setEnabled(true);
            } else {
                tvBmiVal.setText("");
                btnGoNext.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            tvBmiVal.setText("");
            btnGoNext.setEnabled(false);
        }
    }
}
