/*
 * Lets the user type a blood sugar reading on an on-screen keypad instead of the soft keyboard,
 * pick the measurement period, and pass the reading on to SubmitSugarActivity. Each key press
 * edits currentText, checks it against the 33.3 ceiling, then calls the handler directly to copy
 * the text into sugarEt and color it by range. The period comes from the radio group, whose
 * listener stores a Constants value in currentTimeType; that value decides the color thresholds
 * and is sent with the reading. innerCreateView must run initViews before initRadioButton, because
 * the fields and the group listener have to exist before the default button is checked.
 */
package com.lannelix.tangqu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsalio.tangqu.R;
import com.lannelix.tangqu.activity.SubmitSugarActivity;
import com.lannelix.tangqu.constant.Constants;

import java.util.Calendar;

public class EnterSugarFragment extends BaseFragment {

    private TextView inputCode0;
    private TextView inputCode1;
    private TextView inputCode2;
    private TextView inputCode3;
    private TextView inputCode4;
    private TextView inputCode5;
    private TextView inputCode6;
    private TextView inputCode7;
    private TextView inputCode8;
    private TextView inputCode9;
    private TextView inputCodeDot;
    private TextView inputCodeDel;
    private EditText sugarEt;

    private RadioButton radioEmpey;
    private RadioButton radioMorningAfter;
    private RadioButton radioNoonBefore;
    private RadioButton radioNoonAfter;
    private RadioButton radioEvningBefore;
    private RadioButton radioEvningAfter;
    private RadioButton radioSleepBefore;
    private RadioButton radioNight;

    private RadioGroup sugarRadioGroup;

    /**
     * Holds the digits typed so far and is the source of truth for the display; empty means
     * nothing typed, and the display then shows "0".
     */
    private StringBuilder currentText;
    /**
     * One of the Constants.SUGAR_TIME_TYPE_* values, written only by the radio group listener.
     */
    private int currentTimeType;

    private Calendar calendar;

    /**
     * A single Message reused for every refresh; it is only passed to dispatchMessage, so its
     * contents are never read.
     */
    Message msg = Message.obtain();


    /**
     * One listener serves all twelve keys and tells them apart by view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            //当currentText的值为默认的0时，点击按键后先将其删除
            if (currentText.toString().equals("0")) {
                // A lone "0" is a placeholder, so the next key replaces it: "0" then "5" gives
                // "5", not "05". It also means a dot after a lone "0" finds the text empty and is
                // refused, so "0.5" cannot be typed.
                currentText.delete(0, currentText.length());
            }
            //已有一位小数时，只响应删除键
            if (v.getId() == R.id.input_code_del || !containDot(currentText) || currentText.substring(currentText.lastIndexOf(".")).length() != 2) {
                switch (v.getId()) {
                    case R.id.input_code_0:
                        // After the placeholder clear above, pressing 0 on an empty value gives
                        // "0" again, so repeated zeros stay a single "0".
                        if (!currentText.toString().equals("0")) {
                            currentText.append("0");
                        }
                        break;
                    case R.id.input_code_1:
                        currentText.append("1");
                        break;
                    case R.id.input_code_2:
                        currentText.append("2");
                        break;
                    case R.id.input_code_3:
                        currentText.append("3");
                        break;
                    case R.id.input_code_4:
                        currentText.append("4");
                        break;
                    case R.id.input_code_5:
                        currentText.append("5");
                        break;
                    case R.id.input_code_6:
                        currentText.append("6");
                        break;
                    case R.id.input_code_7:
                        currentText.append("7");
                        break;
                    case R.id.input_code_8:
                        currentText.append("8");
                        break;
                    case R.id.input_code_9:
                        currentText.append("9");
                        break;
                    case R.id.input_code_dot:
                        // At most one dot, and never as the first character.
                        if ((!containDot(currentText)) && !currentText.toString().equals("") && !currentText.toString().equals("0")) {
                            currentText.append(".");
                        }
                        break;
                    case R.id.input_code_del:
                        // Delete on an empty value does nothing.
                        if (currentText.length() > 0) {
                            currentText.deleteCharAt(currentText.length() - 1);//删除末尾文字
                        }
                        break;
                }

                //超过33.3时撤销刚输入的字符，否则发送handler message刷新显示
                if (!currentText.toString().equals("")) {
                    // "5." parses as 5.0, so a trailing dot is allowed. Example: "33" plus "4"
                    // gives "334", which is above 33.3, so the 4 is removed and the display keeps
                    // showing "33".
                    if (Float.parseFloat(currentText.toString()) <= 33.3) {
                        handler.dispatchMessage(msg);
                    } else {
                        currentText.deleteCharAt(currentText.length() - 1);
                        Toast.makeText(getActivity(), "血糖输入值范围1-33.3", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // An empty value after a delete still refreshes, so the display falls back to
                    // "0".
                    handler.dispatchMessage(msg);
                }

                Log.i("jun_tag", "jun_tag currentText:+ " + currentText.toString());
            }
        }
    };

    @Override
    protected View innerCreateView(LayoutInflater paramLayoutInflater,
                                   ViewGroup paramViewGroup, Bundle paramBundle) {
        // The layout is inflated with no parent.
        View localView = paramLayoutInflater.inflate(R.layout.fragment_bloodsugar_item,
                null);
        setContentView(localView);

        initViews(localView);

        // Checking a button here fires the group listener registered in initViews, which is how
        // currentTimeType gets its first value.
        initRadioButton();

        return localView;
    }

    private void initRadioButton() {
        // Picks the default period from the current hour of the day, 0 to 23.
        calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        if (hour >= 5 && hour < 8) {
            radioEmpey.setChecked(true);
        } else if (hour >= 8 && hour < 10) {
            radioMorningAfter.setChecked(true);
        } else if (hour >= 10 && hour < 12) {
            radioNoonBefore.setChecked(true);
        } else if (hour >= 12 && hour < 14) {
            radioNoonAfter.setChecked(true);
        } else if (hour >= 14 && hour < 17) {
            radioEvningBefore.setChecked(true);
        } else if (hour >= 17 && hour < 20) {
            radioEvningAfter.setChecked(true);
        } else if (hour >= 20 && hour < 23) {
            radioSleepBefore.setChecked(true);
        } else if (hour < 23 && hour >= 5) {
            radioEmpey.setChecked(true);
        } else {
            // Hours 23 and 0 through 4 end up here and select the night period.
            radioNight.setChecked(true);
        }
    }

    private final void initViews(View paramView) {
        inputCode0 = (TextView) paramView.findViewById(R.id.input_code_0);
        inputCode1 = (TextView) paramView.findViewById(R.id.input_code_1);
        inputCode2 = (TextView) paramView.findViewById(R.id.input_code_2);
        inputCode3 = (TextView) paramView.findViewById(R.id.input_code_3);
        inputCode4 = (TextView) paramView.findViewById(R.id.input_code_4);
        inputCode5 = (TextView) paramView.findViewById(R.id.input_code_5);
        inputCode6 = (TextView) paramView.findViewById(R.id.input_code_6);
        inputCode7 = (TextView) paramView.findViewById(R.id.input_code_7);
        inputCode8 = (TextView) paramView.findViewById(R.id.input_code_8);
        inputCode9 = (TextView) paramView.findViewById(R.id.input_code_9);
        inputCodeDot = (TextView) paramView.findViewById(R.id.input_code_dot);
        inputCodeDel = (TextView) paramView.findViewById(R.id.input_code_del);

        // All keys share one listener, which branches on the view id.
        inputCode0.setOnClickListener(listener);
        inputCode1.setOnClickListener(listener);
        inputCode2.setOnClickListener(listener);
        inputCode3.setOnClickListener(listener);
        inputCode4.setOnClickListener(listener);
        inputCode5.setOnClickListener(listener);
        inputCode6.setOnClickListener(listener);
        inputCode7.setOnClickListener(listener);
        inputCode8.setOnClickListener(listener);
        inputCode9.setOnClickListener(listener);
        inputCodeDot.setOnClickListener(listener);
        inputCodeDel.setOnClickListener(listener);

        radioEmpey = (RadioButton) paramView.findViewById(R.id.radio_food_empty);
        radioMorningAfter = (RadioButton) paramView.findViewById(R.id.radio_food_morning_after);
        radioNoonBefore = (RadioButton) paramView.findViewById(R.id.radio_food_middle_before);
        radioNoonAfter = (RadioButton) paramView.findViewById(R.id.radio_food_middle_after);
        radioEvningBefore = (RadioButton) paramView.findViewById(R.id.radio_food_evening_before);
        radioEvningAfter = (RadioButton) paramView.findViewById(R.id.radio_food_evening_after);
        radioSleepBefore = (RadioButton) paramView.findViewById(R.id.radio_food_sleep_before);
        radioNight = (RadioButton) paramView.findViewById(R.id.radio_food_evening);
        sugarRadioGroup = (RadioGroup) paramView.findViewById(R.id.sugar_radio_group);
        // Maps the checked button id to its time-type constant; sugarEtColor and insertRecordData
        // both read the result.
        sugarRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_food_empty:
                        currentTimeType = Constants.SUGAR_TIME_TYPE_EMPTY;
                        break;
                    case R.id.radio_food_morning_after:
                        currentTimeType = Constants.SUGAR_TIME_TYPE_MORNING_AFTER;
                        break;
                    case R.id.radio_food_middle_before:
                        currentTimeType = Constants.SUGAR_TIME_TYPE_NOON_BEFORE;
                        break;
                    case R.id.radio_food_middle_after:
                        currentTimeType = Constants.SUGAR_TIME_TYPE_NOON_AFTER;
                        break;
                    case R.id.radio_food_evening_before:
                        currentTimeType = Constants.SUGAR_TIME_TYPE_EVENING_BEFORE;
                        break;
                    case R.id.radio_food_evening_after:
                        currentTimeType = Constants.SUGAR_TIME_TYPE_EVENING_AFTER;
                        break;
                    case R.id.radio_food_sleep_before:
                        currentTimeType = Constants.SUGAR_TIME_TYPE_SLEEP_BEFORE;
                        break;
                    case R.id.radio_food_evening:
                        currentTimeType = Constants.SUGAR_TIME_TYPE_NIGHT;
                        break;
                }
                Log.i("radio", "radio currentTimeType:" + currentTimeType);
            }
        });
        sugarEt = (EditText) paramView.findViewById(R.id.fragment_sugar_item_et);
        sugarEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                sugarEt.setInputType(InputType.TYPE_NULL);
                return false;
            }
        });
        // Puts the cursor after any existing text.
        sugarEt.setSelection(sugarEt.getText().length());
        // Replaces the earlier touch listener. It switches the input type to TYPE_NULL just while
        // the EditText handles the touch, so it still gets focus and the cursor, but the soft
        // keyboard is not shown. Then it restores the type and forces the selection to the end.
        // Returning true stops further handling of the touch.
        sugarEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int inType = sugarEt.getInputType(); // backup the input type
                sugarEt.setInputType(InputType.TYPE_NULL); // disable soft input
                sugarEt.onTouchEvent(event); // call native handler
                sugarEt.setInputType(inType); // restore input type
                CharSequence content = sugarEt.getText();
                if (content instanceof Spannable) {
                    Spannable spanText = (Spannable) content;
                    Selection.setSelection(spanText, content.length());
                }

                return true; // consume touch event
            }
        });
        // Must be set before any key press, because both the click listener and the handler read
        // it.
        currentText = new StringBuilder("");
    }


    /**
     * Scans every character and reports whether any of them is a dot.
     */
    private boolean containDot(StringBuilder currentText) {
        boolean bool = false;
        for (int i = 0; i < currentText.length(); i++) {
            if (currentText.charAt(i) == '.') {
                bool = true;
            }
        }
        return bool;
    }


    /**
     * Runs on the caller's thread, because the listener calls dispatchMessage instead of sending
     * through the queue. It copies currentText into sugarEt, or "0" when empty, then recolors and
     * moves the cursor to the end.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (currentText.toString().equals("")) {
                sugarEt.setText("0");
                sugarEtColor(0f);
            } else {
                sugarEt.setText(currentText.toString());
                sugarEtColor(Float.parseFloat(currentText.toString()));
            }
            sugarEt.setSelection(sugarEt.getText().length());//光标转到最后。
        }
    };

    /**
     * The thresholds depend on the period. Fasting: below 4.4 is low, up to 7.2 is normal, above
     * that is high. Other periods: below 4.4 is low, up to 10.0 is normal, above that is high.
     * Example: 8.0 is high when fasting but normal after a meal.
     */
    private void sugarEtColor(float value) {
        if (currentTimeType == Constants.SUGAR_TIME_TYPE_EMPTY) {
            if (value < 4.4 && value != 0.0f) {
                lowSugarEtColor();
            } else if (value <= 7.2) {
                normalSugarEtColor();
            } else {
                upSugarEtColor();
            }
        } else {
            if (value < 4.4) {
                lowSugarEtColor();
            } else if (value <= 10.0f) {
                normalSugarEtColor();
            } else {
                upSugarEtColor();
            }
        }

        // Runs last so a zero value is always gray, even after a non-fasting period has marked 0
        // as low.
        if (value == 0.0f) {
            defaultSugarEtColor();
        }
    }

    /**
     * These four helpers only set the text color from a color resource: gray for the zero or empty
     * display, and separate colors for high, normal and low.
     */
    private void defaultSugarEtColor() {
        sugarEt.setTextColor(getResources().getColor(R.color.gray));
    }

    private void upSugarEtColor() {
        sugarEt.setTextColor(getResources().getColor(R.color.tangqu_up));
    }

    private void normalSugarEtColor() {
        sugarEt.setTextColor(getResources().getColor(R.color.tangqu_normal));
    }

    private void lowSugarEtColor() {
        sugarEt.setTextColor(getResources().getColor(R.color.tangqu_low));
    }

    /**
     * Called from outside this class to submit the entry. A non-empty value is read back from
     * sugarEt, which mirrors currentText after each refresh. A value such as "0" is below 1 and is
     * rejected with a message. A valid reading starts SubmitSugarActivity with the reading as
     * float "sugar_value" and the period as int "sugar_type".
     */
    public void insertRecordData() {
        if (!currentText.toString().equals("")) {
            if (Float.parseFloat(sugarEt.getText().toString()) < 1.0f) {
                Toast.makeText(getActivity(), "血糖输入值不合法，输入值范围1-33.3", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(getActivity(), SubmitSugarActivity.class);
                intent.putExtra("sugar_value", Float.parseFloat(sugarEt.getText().toString()));
                intent.putExtra("sugar_type", currentTimeType);

                startActivity(intent);
            }
        } else {
            // Nothing has been typed, so the user sees an empty-value message and nothing is
            // submitted.
            Toast.makeText(this.getActivity(), "血糖值不能为空!", Toast.LENGTH_SHORT).show();
        }
        Log.i("jun_tag", "jun_tag insert enter sugar");

    }
}
