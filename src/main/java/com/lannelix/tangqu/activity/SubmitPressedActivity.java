/*
 * Shows two blood pressure integers passed as the "up_pressed" and "low_pressed" Intent extras,
 * picks a prompt and color for them, and publishes them with optional reason codes and a remark.
 * onCreate must run initData before initViews, because initViews displays the values, runs
 * handlePressed on them and builds the StatusDataPressed and reason list that the publish tap
 * uses. Each of the six reason checkboxes adds or removes its constant in listReason. The publish
 * tap copies everything into pressedSugar and posts it through InsertBloodPressedApi. On success a
 * RecordBloodPressure is written locally on a single-thread pool while the activity toasts,
 * broadcasts StatusSuccessIntent, closes "BloodSugarActivity" and finishes.
 */
package com.lannelix.tangqu.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.ViewId;
import com.pelsalio.app.utils.JsonMapper;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.tangqu.broadcast.StatusSuccessIntent;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.data.StatusDataPressed;
import com.lannelix.tangqu.logic.BodyDataLogic;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.network.api.InsertBloodPressedApi;
import com.lannelix.tangqu.network.result.InsertBloodPressedResult;
import com.lannelix.tangqu.table.modle.RecordBloodPressure;
import com.lannelix.tangqu.utils.ActivityUtils;
import com.lannelix.tangqu.widget.BackNavBar;
import com.lannelix.tangqu.widget.NoEmojiEditText;

import java.util.ArrayList;
import java.util.List;

public class SubmitPressedActivity extends BaseActivity {

    public static final String TAG = SubmitPressedActivity.class.getSimpleName();


    @ViewId(R.id.back_nav_bar)
    private BackNavBar backNavBar;
    private TextView pressedExValueTv;
    private TextView pressedShValueTv;
    private TextView overtopSummary;
    private NoEmojiEditText msgEditText;

    @ViewId(R.id.checkbox_reason_bad)
    private CheckBox checkBoxBad;
    @ViewId(R.id.checkbox_reason_drink)
    private CheckBox checkBoxDrink;
    @ViewId(R.id.checkbox_reason_tired)
    private CheckBox checkBoxTired;
    @ViewId(R.id.checkbox_reason_pill)
    private CheckBox checkBoxPill;
    @ViewId(R.id.checkbox_reason_ill)
    private CheckBox checkBoxIll;
    @ViewId(R.id.checkbox_reason_menstural)
    private CheckBox checkBoxMenstural;
    @ViewId(R.id.ll_reason)
    private View layoutReason;
    @ViewId(R.id.line3)
    private View lineReason;

    /**
     * Created in initViews and filled only when publish is tapped; the success listener reads it
     * back, so it holds exactly the values that were posted.
     */
    private StatusDataPressed pressedSugar;

    // 舒张压、收缩压
    private int upPressed;
    private int lowPressed;

    // 血压原因
    private List<Integer> listReason = null;

    public BackNavBar.OnRightTitleClickListener mTitleListener = new BackNavBar.OnRightTitleClickListener() {

        @Override
        public void onTitleClick() {
            // 提交血压记录

            pressedSugar.getDetailPressed().setUid(UserLogic.getInstance().getUserInfo().getUserId());
            // Unboxes listReason, in tick order, into the int[] the request carries; with nothing
            // ticked the array is empty, not null.
            int[] reasons = new int[listReason.size()];
            for (int i = 0; i < listReason.size(); i++) {
                reasons[i] = listReason.get(i).intValue();
            }
            pressedSugar.getDetailPressed().setReason(reasons);
            pressedSugar.getDetailPressed().setRemark(msgEditText.getText().toString().trim());
            // Pressures are stored as strings, e.g. 120 becomes "120"; the success listener turns
            // them back into ints with Integer.parseInt, which cannot fail on text made from an
            // int.
            pressedSugar.getDetailPressed().setUpPressed(upPressed + "");
            pressedSugar.getDetailPressed().setLowPressed(lowPressed + "");
            getRequestManager().call(new InsertBloodPressedApi(pressedSugar, listener,errorListener ,getActivity()), TAG);

        }
    };

    private Response.Listener<InsertBloodPressedResult> listener = new Response.Listener<InsertBloodPressedResult>() {

        @Override
        public void onResponse(InsertBloodPressedResult response) {
            // 提交成功后写入本地血压记录表
            mContextDelegate.execTaskInSingleThreadPool(new Runnable() {

                @Override
                public void run() {
                    RecordBloodPressure record = new RecordBloodPressure();

                    record.setAddTime(System.currentTimeMillis());
                    record.setExpansionBloodPressure(Integer.parseInt(pressedSugar.getDetailPressed().getUpPressed()));
                    record.setSystolicBloodPressure(Integer.parseInt(pressedSugar.getDetailPressed().getLowPressed()));
                    // The int[] is boxed back into a List<Integer> to be handed to
                    // JsonMapper.listToJson, and the record keeps the reasons as that JSON text.
                    List<Integer> list = new ArrayList<Integer>();
                    for (int i = 0; i < pressedSugar.getDetailPressed().getReason().length; i++) {
                        list.add(pressedSugar.getDetailPressed().getReason()[i]);
                    }

                    record.setReason(JsonMapper.listToJson(list));
                    record.setRemark(pressedSugar.getDetailPressed().getRemark());
                    BodyDataLogic.getInstance().addBloodPressureRecord(record);
                    FCLog.d(this,"insert success");
                }
            });
            Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
            mContextDelegate.sendLocalBroadcast(new StatusSuccessIntent());
            // Closes the activity registered as "BloodSugarActivity" before finishing this one.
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
        initData();
        initViews();
    }

    private void initData() {
        // Missing extras default to 0, which handlePressed sorts into the low branch because 0 <
        // 60.
        upPressed = getIntent().getIntExtra("up_pressed", 0);
        lowPressed = getIntent().getIntExtra("low_pressed", 0);
    }

    private void setTitle() {
        backNavBar.initNavTitle("记录您的血压", "发布");
    }

    private void initViews() {
        pressedExValueTv = (TextView) findViewById(R.id.submit_et_expand);
        pressedShValueTv = (TextView) findViewById(R.id.submit_et_shrink);
        pressedExValueTv.setText(upPressed + "");
        pressedShValueTv.setText(lowPressed + "");
        overtopSummary = (TextView) findViewById(R.id.overtop_summary);
        msgEditText = (NoEmojiEditText) findViewById(R.id.overtop_et);

        // Both objects must exist before the listener below is registered, since onTitleClick
        // dereferences pressedSugar and listReason.
        pressedSugar = new StatusDataPressed();
        listReason = new ArrayList<Integer>();
        backNavBar.setRightTitleListener(mTitleListener);

        // Needs overtopSummary, the two value views and the injected reason views, so it runs
        // after they are bound and after initData has set the two values.
        handlePressed();

        // The six listeners differ only in the checkbox and the constant; each reads the box's
        // current state, which matches isChecked, and so keeps listReason in step with the ticks.
        checkBoxBad.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!checkBoxBad.isChecked()) {
                    removeReasonValue(Constants.SUGAR_REASON_TYPE_BAD);
                } else {
                    addReasonValue(Constants.SUGAR_REASON_TYPE_BAD);
                }
            }
        });
        checkBoxDrink.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!checkBoxDrink.isChecked()) {
                    removeReasonValue(Constants.SUGAR_REASON_TYPE_DRINK);
                } else {
                    addReasonValue(Constants.SUGAR_REASON_TYPE_DRINK);
                }
            }
        });
        checkBoxTired.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!checkBoxTired.isChecked()) {
                    removeReasonValue(Constants.SUGAR_REASON_TYPE_TIRED);
                } else {
                    addReasonValue(Constants.SUGAR_REASON_TYPE_TIRED);
                }
            }
        });
        checkBoxPill.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!checkBoxPill.isChecked()) {
                    removeReasonValue(Constants.SUGAR_REASON_TYPE_PILL);
                } else {
                    addReasonValue(Constants.SUGAR_REASON_TYPE_PILL);
                }
            }
        });
        checkBoxIll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!checkBoxIll.isChecked()) {
                    removeReasonValue(Constants.SUGAR_REASON_TYPE_ILL);
                } else {
                    addReasonValue(Constants.SUGAR_REASON_TYPE_ILL);
                }
            }
        });
        checkBoxMenstural.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!checkBoxMenstural.isChecked()) {
                    removeReasonValue(Constants.SUGAR_REASON_TYPE_MENSTURAL);
                } else {
                    addReasonValue(Constants.SUGAR_REASON_TYPE_MENSTURAL);
                }
            }
        });

    }

    /**
     * Appends without checking for duplicates; entries stay in the order boxes were ticked, e.g.
     * drink then bad gives [DRINK, BAD].
     */
    private void addReasonValue(int n) {
        listReason.add(n);
    }

    /**
     * Removes entries equal to n; n == listReason.get(i) unboxes the Integer, so values compare
     * numerically rather than by reference.
     */
    private void removeReasonValue(int n) {
        int index = 0;
        for (int i = 0; i < listReason.size(); i++) {
            if (n == listReason.get(i)) {
                index = i;
                listReason.remove(index);
            }
        }
    }

    // 根据血压值选择提示
    private void handlePressed() {
        // The flags split each value into low, normal or above normal, and a low value on either
        // side wins. For example, up=80 and low=120 gives normalPressed. up=95 and low=120 gives
        // upPressed, because 95 is neither low nor normal. up=55 and low=150 gives lowPressed.
        boolean isLowExpan = false;
        boolean isNormalExpan = false;
        boolean isLowShrink = false;
        boolean isNormalShrink = false;

        if (upPressed < 60) { // 偏低
            isLowExpan = true;
        } else if (upPressed <= 90) { // 正常
            isNormalExpan = true;
        }

        if (lowPressed < 90) { // 偏低
            isLowShrink = true;
        } else if (lowPressed <= 140) { // 正常
            isNormalShrink = true;
        }

        if (isLowExpan || isLowShrink) {
            lowPressed();
        } else if (isNormalExpan && isNormalShrink) {
            normalPressed();
        } else {
            upPressed();
        }
    }

    /**
     * Above-normal case: shows the up prompt string, colors both values with tangqu_up and shows
     * the reason area so causes can be ticked.
     */
    private void upPressed() {
        overtopSummary.setText(getResources().getString(R.string.pressed_up_promit));
        pressedShValueTv.setTextColor(getResources().getColor(R.color.tangqu_up));
        pressedExValueTv.setTextColor(getResources().getColor(R.color.tangqu_up));
        layoutReason.setVisibility(View.VISIBLE);
        lineReason.setVisibility(View.VISIBLE);
    }

    /**
     * Normal case: makes the checkboxes unclickable and hides the reason area with INVISIBLE,
     * which keeps its layout space, so listReason normally stays empty and the posted array is
     * empty.
     */
    private void normalPressed() {
        overtopSummary.setText(getResources().getString(R.string.pressed_normal_promit));
        pressedShValueTv.setTextColor(getResources().getColor(R.color.tangqu_normal));
        pressedExValueTv.setTextColor(getResources().getColor(R.color.tangqu_normal));
        setCheckBoxClickable(false);
        layoutReason.setVisibility(View.INVISIBLE);
        lineReason.setVisibility(View.INVISIBLE);
    }

    /**
     * Low case: like upPressed but with the low prompt and the tangqu_low color; the checkboxes
     * stay clickable.
     */
    private void lowPressed() {
        overtopSummary.setText(getResources().getString(R.string.pressed_low_promit));
        pressedShValueTv.setTextColor(getResources().getColor(R.color.tangqu_low));
        pressedExValueTv.setTextColor(getResources().getColor(R.color.tangqu_low));
        layoutReason.setVisibility(View.VISIBLE);
        lineReason.setVisibility(View.VISIBLE);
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

    /**
     * setClickable(false) only blocks taps; it does not untick boxes or clear listReason, and
     * nothing in this class sets it back to true.
     */
    private void setCheckBoxClickable(boolean b){
        checkBoxBad.setClickable(b);
        checkBoxDrink.setClickable(b);
        checkBoxTired.setClickable(b);
        checkBoxPill.setClickable(b);
        checkBoxIll.setClickable(b);
        checkBoxMenstural.setClickable(b);
    }
    @Override
    protected int getLayoutId() {
        // Layout that must contain every id looked up in initViews and injected with @ViewId.
        return R.layout.activity_submit_pressed;
    }

}
