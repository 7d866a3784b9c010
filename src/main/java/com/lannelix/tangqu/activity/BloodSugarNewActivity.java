/*
 * Collects one blood sugar reading from an on-screen keypad and a grid of eight meal-time slots,
 * then opens SubmitSugarNewActivity with the value and slot when the right title is tapped. Each
 * key press edits currentText, the working copy of the typed value. Each change, and each slot
 * change, dispatches the shared message to handler, which copies currentText into sugarEt and
 * recolors it by range for the checked slot. onCreate must find the views before the grid data is
 * attached, and attach the data before the time-based preselection, since each step reads fields
 * the previous one set.
 */
package com.lannelix.tangqu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.tangqu.adapter.SugerAdapter;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.data.Food;
import com.lannelix.tangqu.widget.BackNavBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BloodSugarNewActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    @ViewId(R.id.back_nav_bar)
    private BackNavBar backNavBar;
    private GridView suger_grid;
    /**
     * Eight slot labels in display order; a slot's index plus one is the time type sent on confirm
     * and used for coloring.
     */
    private List<Food> mFoodGrid = new ArrayList<>();
    private SugerAdapter sugeradapter;
    private Calendar calendar;
    private TextView inputCode0, inputCode1, inputCode2, inputCode3, inputCode4, inputCode5, inputCode6, inputCode7, inputCode8, inputCode9, 	inputCodeDot, inputCodeDel;
    private EditText sugarEt;
    /**
     * Typed digits, kept at most 33.3 with at most one decimal place by listener, and mirrored
     * into sugarEt by handler.
     */
    private StringBuilder currentText;
    public BackNavBar.OnRightTitleClickListener mTitleListener = new BackNavBar.OnRightTitleClickListener() {
        @Override
        public void onTitleClick() {
            // Reads sugarEt rather than currentText; the two match because handler copies one into
            // the other after every edit. Values below 1, such as "0.5", are rejected here, while
            // the 33.3 upper bound is enforced as keys are typed.
            if(!currentText.toString().equals("")){
                if(Float.parseFloat(sugarEt.getText().toString()) < 1){
                    Toast.makeText(getActivity(),"血糖输入值不合法，输入值范围1-33.3",Toast.LENGTH_SHORT).show();
                }else {
                    Intent in = new Intent(getActivity(),SubmitSugarNewActivity.class);
                    in.putExtra("sugar_value",Float.parseFloat(sugarEt.getText().toString()));
                    // sugar_type is 1-based, so checked index 2 sends 3; when nothing is checked,
                    // the last assigned currentTimeType is sent instead.
                    if(sugeradapter.getCheckIndex() != -1){
                        currentTimeType = sugeradapter.getCheckIndex() + 1;
                    }
                    in.putExtra("sugar_type",currentTimeType);
                    startActivity(in);
                }
            }else {
                Toast.makeText(getActivity(),"血糖值不能为空!",1000).show();
            }
            Log.i("jun_tag","jun_tag insert enter sugar");
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_blood_sugar_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initViews finds suger_grid, which getDatas attaches the adapter to, and
        // initGrid needs the sugeradapter that getDatas creates.
        setTitle();
        initViews();
        getDatas();
        initGrid();
    }

    private void setTitle() {
        backNavBar.initNavTitle("记录您的血糖", "确定");
    }

    /**
     * Replaces the index 0 preselection from getDatas with the slot for the current hour: 5-7
     * gives 0, 8-9 gives 1, 10-11 gives 2, 12-13 gives 3, 14-16 gives 4, 17-19 gives 5, 20-22
     * gives 6. For example, at 21:30 HOUR_OF_DAY is 21, so index 6 is checked.
     */
    private void initGrid() {
        calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        if(currentHour >=5 && currentHour<8){
            suger_grid.setItemChecked(0, true);
            sugeradapter.setCheckIndex(0);
        }else if(currentHour >=8 && currentHour<10){
            suger_grid.setItemChecked(1, true);
            sugeradapter.setCheckIndex(1);
        }else if(currentHour >=10 && currentHour<12){
            suger_grid.setItemChecked(2, true);
            sugeradapter.setCheckIndex(2);
        }else if(currentHour >=12 && currentHour<14){
            suger_grid.setItemChecked(3, true);
            sugeradapter.setCheckIndex(3);
        }else if(currentHour >=14 && currentHour<17){
            suger_grid.setItemChecked(4, true);
            sugeradapter.setCheckIndex(4);
        }else if(currentHour >=17 && currentHour<20){
            suger_grid.setItemChecked(5, true);
            sugeradapter.setCheckIndex(5);
        }else if(currentHour >=20 && currentHour<23){
            suger_grid.setItemChecked(6, true);
            sugeradapter.setCheckIndex(6);
        }else if(currentHour <23 && currentHour>=5){
            suger_grid.setItemChecked(0, true);
            sugeradapter.setCheckIndex(0);
        }else{
            suger_grid.setItemChecked(7, true);
            sugeradapter.setCheckIndex(7);
        }
    }

    private void initViews() {
        backNavBar.setRightTitleListener(mTitleListener);
        inputCode0 = (TextView) findViewById(R.id.input_code_0);
        inputCode1 = (TextView) findViewById(R.id.input_code_1);
        inputCode2 = (TextView) findViewById(R.id.input_code_2);
        inputCode3 = (TextView) findViewById(R.id.input_code_3);
        inputCode4 = (TextView) findViewById(R.id.input_code_4);
        inputCode5 = (TextView) findViewById(R.id.input_code_5);
        inputCode6 = (TextView) findViewById(R.id.input_code_6);
        inputCode7 = (TextView) findViewById(R.id.input_code_7);
        inputCode8 = (TextView) findViewById(R.id.input_code_8);
        inputCode9 = (TextView) findViewById(R.id.input_code_9);
        inputCodeDot = (TextView) findViewById(R.id.input_code_dot);
        inputCodeDel = (TextView) findViewById(R.id.input_code_del);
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
        suger_grid = (GridView) findViewById(R.id.food_time_gridview);
        sugarEt = (EditText) findViewById(R.id.fragment_sugar_item_et);
        sugarEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                sugarEt.setInputType(InputType.TYPE_NULL);
                return false;
            }
        });
        sugarEt.setSelection(sugarEt.getText().length());
        // The input type is TYPE_NULL only while the EditText handles the touch, so the field
        // still takes focus but no soft keyboard opens. The caret is then forced to the end so
        // keypad edits always append, and returning true consumes the event.
        sugarEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int inType; // backup the input type
                inType = sugarEt.getInputType();
                sugarEt.setInputType(InputType. TYPE_NULL); // disable soft input
                sugarEt.onTouchEvent(event); // let the view handle the touch
                sugarEt.setInputType(inType); // restore input type
                CharSequence text = sugarEt.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
                return true;
            }
        });
        // Starts empty; handler shows an empty value as a gray 0.
        currentText = new StringBuilder("");
    }

    private void getDatas() {
        mFoodGrid.add(new Food("空腹"));
        mFoodGrid.add(new Food("早餐后"));
        mFoodGrid.add(new Food("午餐前"));
        mFoodGrid.add(new Food("午餐后"));
        mFoodGrid.add(new Food("晚餐前"));
        mFoodGrid.add(new Food("晚餐后"));
        mFoodGrid.add(new Food("睡前"));
        mFoodGrid.add(new Food("夜间"));
        sugeradapter = new SugerAdapter(this,mFoodGrid);
        suger_grid.setAdapter(sugeradapter);
        suger_grid.setOnItemClickListener(this);
        suger_grid.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        suger_grid.setItemChecked(0, true);
        sugeradapter.setCheckIndex(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        suger_grid.setItemChecked(position, true);
        sugeradapter.setCheckIndex(position);
        // Re-dispatches so the current value is recolored against the thresholds of the newly
        // checked slot.
        handler.dispatchMessage(msg);
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Drops a lone "0" so the next key replaces it instead of leaving a leading zero.
            if(currentText.toString().equals("0")){
                currentText.delete(0, currentText.length());
            }
            // Delete always passes; any other key is ignored once there is already a digit after
            // the dot, because the substring from the last dot is then two characters long. For
            // "12.5" it is ".5", so only delete works; for "12." it is ".", so one more digit may
            // follow.
            if (v.getId() == R.id.input_code_del || !containDot(currentText) || currentText.substring(currentText.lastIndexOf(".")).length() != 2) {
                switch (v.getId()) {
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
                    case R.id.input_code_0:
                        // Zero cannot start the value, so "05" never forms.
                        if(!currentText.toString().equals("0") && !currentText.toString().equals("")){
                            currentText.append("0");
                        }else {
                            Toast.makeText(getActivity(),"血糖输入值范围1-33.3",Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case R.id.input_code_dot:
                        // A dot needs a leading digit and may appear only once, so "7." is allowed
                        // but ".7" and "7.5." are not.
                        if(!containDot(currentText) && !currentText.toString().equals("") && !currentText.toString().equals("0")){
                            currentText.append(".");
                        }else {
                            Toast.makeText(getActivity(),"血糖输入值范围1-33.3",Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.input_code_del:
                        if (0 < currentText.length()) {
                            currentText.deleteCharAt(currentText.length() - 1);
                        }
                        break;
                }
                if(!currentText.toString().equals("")){
                    // The last key is undone when the value passes 33.3: typing 3 then 4 gives
                    // "34", so the 4 is removed and "3" remains. A trailing dot still parses, as
                    // "12." gives 12.0.
                    if(Float.parseFloat(currentText.toString()) <= 33.3){
                        handler.dispatchMessage(msg);
                    }else {
                        currentText.deleteCharAt(currentText.length() - 1);
                        Toast.makeText(getActivity(),"血糖输入值范围1-33.3",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // After the last digit is deleted, the display falls back to a gray 0.
                    handler.dispatchMessage(msg);
                }
            }


        }
    };

    /**
     * One message instance is reused for every refresh; it carries no data, since handler reads
     * currentText directly.
     */
    Message msg = Message.obtain();

    /**
     * dispatchMessage calls handleMessage directly on the calling thread instead of queuing, so
     * the display is updated before the click handler returns.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(currentText.toString().equals("")){
                sugarEt.setText("0");
                sugarEtColor(0.0f);
            }else {
                sugarEt.setText(currentText.toString());
                sugarEtColor(Float.parseFloat(currentText.toString()));
            }
            sugarEt.setSelection(sugarEt.getText().length());
        };
    };

    /**
     * Linear scan that stops at the first '.'; an empty builder gives false.
     */
    private boolean containDot(StringBuilder currentText) {
        boolean flag = false;
        for (int i = 0; i < currentText.length();i++){
            if(currentText.charAt(i) == '.'){
                flag = true;
                break;
            }
        }
        return flag;
    }


    /**
     * Uses the checked slot's 1-based type, or currentTimeType when no slot is checked. For the
     * type equal to Constants.SUGAR_TIME_TYPE_EMPTY, a nonzero value below 4.4 is low, up to 7.2
     * normal and above that high, so 7.5 shows high. For other types the normal band extends to
     * 10.0, so 7.5 is normal and 10.5 high.
     */
    private void sugarEtColor(float sugarValue) {
        int timeType = sugeradapter.getCheckIndex() != -1 ? sugeradapter.getCheckIndex() + 1 : currentTimeType;
        if(timeType == Constants.SUGAR_TIME_TYPE_EMPTY){
            if(sugarValue < 4.4 && sugarValue != 0.0f){
                LowSugarEtColor();
            }else {
                if(sugarValue <= 7.2){
                    NormalSugarEtColor();
                }else {
                    UpSugarEtColor();
                }
            }

        }else {
            if(sugarValue < 4.4){
                LowSugarEtColor();
            }else {
                if(sugarValue <= 10.0f){
                    NormalSugarEtColor();
                }else {
                    UpSugarEtColor();
                }
            }

        }
        // Runs last, so a value of 0 always ends gray, overriding whichever band color was set
        // above.
        if(sugarValue == 0.0f){
            defaultSugarEtColor();
        }
    }

    private void defaultSugarEtColor() {
        sugarEt.setTextColor(getResources().getColor(R.color.gray));
    }

    private void UpSugarEtColor() {
        sugarEt.setTextColor(getResources().getColor(R.color.tangqu_up));
    }

    private void NormalSugarEtColor() {
        sugarEt.setTextColor(getResources().getColor(R.color.tangqu_normal));
    }

    private void LowSugarEtColor() {
        sugarEt.setTextColor(getResources().getColor(R.color.tangqu_low));
    }

    /**
     * Assigned only on confirm. Coloring uses the checked slot, and falls back to this value only
     * when no slot is checked.
     */
    private int currentTimeType;
}
