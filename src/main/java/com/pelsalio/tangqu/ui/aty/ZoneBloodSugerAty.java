/*
 * Records one blood sugar reading: the value is typed on an on-screen digit keypad, and a
 * meal-time slot is chosen from an eight-item grid. onClick edits the shared buffer currentText,
 * keeps it to one decimal place and at most 33.3, then runs handleSugarColor, which copies the
 * buffer into the field and colours it by value and slot. The slot is preselected from the current
 * hour and stored as currentTimeType, which is the grid index plus one. The confirm button passes
 * the value and slot to the submit page with request code 50, and this screen closes when that
 * page returns OK with data.
 */
package com.pelsalio.tangqu.ui.aty;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.adapter.SugerTimeAdapter;
import com.pelsalio.tangqu.base.BaseActivity;
import com.pelsalio.tangqu.model.SugerTime;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ZoneBloodSugerAty extends BaseActivity implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.action_bar)
	private CWActionBar actionBar;
	@ViewInject(R.id.fragment_sugar_item_et)
	private EditText sugarEt;
	@ViewInject(R.id.suger_time_gridview)
	private GridView suger_grid;

	/**
	 * Slot number from 1 to 8, always the grid index plus one; the colour thresholds depend on it.
	 */
	private int currentTimeType;
	/**
	 * Digits typed so far; an empty buffer means no value, which is shown as 0.
	 */
	private StringBuilder currentText;
	/**
	 * Passed to dispatchMessage on every change; its contents are never read.
	 */
	private Message msg = Message.obtain();
	private List<SugerTime> mSugerTime = new ArrayList<SugerTime>();
	private SugerTimeAdapter sugeradapter;
	private Calendar calendar;

	final Handler handler = new Handler() {

		// Runs synchronously on the calling thread, because onClick calls dispatchMessage directly
		// instead of posting to the message queue.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handleSugarColor();
		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.activity_blood_sugar;
	}

	@Override
	public void initWidget() {
		super.initWidget();
		actionBar.setTitle("记录您的血糖");
		actionBar.setRightText("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The emptiness test uses the buffer, but the number is read from the field, which
				// mirrors the buffer after each key.
				if (!currentText.toString().equals("")) {
					// The keypad already caps the value at 33.3, so only the lower bound of 1 is
					// checked here; for example, 0.5 is refused.
					if (Float.parseFloat(sugarEt.getText().toString()) < 1) {
						Toast.makeText(getActivity(), "血糖输入值不合法，输入值范围1-33.3", Toast.LENGTH_SHORT).show();
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("sugar_value", sugarEt.getText().toString());
						// Uses the grid's current choice when there is one; otherwise it keeps the
						// slot set by initGrid or onItemClick.
						if (sugeradapter.getCheckIndex() != -1) {
							currentTimeType = sugeradapter.getCheckIndex() + 1;
						}
						bundle.putString("sugar_type", currentTimeType + "");
						// Request code 50 is matched in onActivityResult to close this screen
						// after a successful submit.
						SimpleAty.showDetailForResult(getActivity(), SimpleBackPage.ZONE_SUGER_SUBMIT, bundle, 50);
					}
				} else {
					Toast.makeText(getActivity(), "血糖值不能为空!", 1000).show();
				}
			}
		});
		sugarEt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				sugarEt.setInputType(InputType.TYPE_NULL);
				return false;
			}
		});
		sugarEt.setSelection(sugarEt.getText().length());
		// The input type is TYPE_NULL only while the touch is handled, so the touch is processed
		// without bringing up the soft keyboard. The type is then restored and the cursor forced
		// to the end. Returning true consumes the event.
		sugarEt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int inType = sugarEt.getInputType();
				sugarEt.setInputType(InputType.TYPE_NULL);
				sugarEt.onTouchEvent(event);
				sugarEt.setInputType(inType);
				CharSequence text = sugarEt.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}
				return true;
			}
		});
		currentText = new StringBuilder("");
	}

	@Override
	public void initData() {
		super.initData();
		mSugerTime.add(new SugerTime("空腹"));
		mSugerTime.add(new SugerTime("早餐后"));
		mSugerTime.add(new SugerTime("午餐前"));
		mSugerTime.add(new SugerTime("午餐后"));
		mSugerTime.add(new SugerTime("晚餐前"));
		mSugerTime.add(new SugerTime("晚餐后"));
		mSugerTime.add(new SugerTime("睡前"));
		mSugerTime.add(new SugerTime("夜间"));

		sugeradapter = new SugerTimeAdapter(this);
		sugeradapter.addData(mSugerTime);
		suger_grid.setAdapter(sugeradapter);
		suger_grid.setOnItemClickListener(this);
		// Index 0 is checked first as a default; initGrid then overrides it based on the clock.
		suger_grid.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		suger_grid.setItemChecked(0, true);
		sugeradapter.setCheckIndex(0);
		initGrid();
	}

	/**
	 * Picks the slot from the hour of day: 5-7 gives index 0, 8-9 index 1, 10-11 index 2, 12-13
	 * index 3, 14-16 index 4, 17-19 index 5, 20-22 index 6, and 23 or 0-4 index 7. For example, at
	 * 13:30 index 3 is checked and currentTimeType becomes 4.
	 */
	private void initGrid() {
		calendar = Calendar.getInstance();
		int currenthour = calendar.get(Calendar.HOUR_OF_DAY);
		if (currenthour >= 5 && currenthour < 8) {
			suger_grid.setItemChecked(0, true);
			sugeradapter.setCheckIndex(0);
		} else if (currenthour >= 8 && currenthour < 10) {
			suger_grid.setItemChecked(1, true);
			sugeradapter.setCheckIndex(1);
		} else if (currenthour >= 10 && currenthour < 12) {
			suger_grid.setItemChecked(2, true);
			sugeradapter.setCheckIndex(2);
		} else if (currenthour >= 12 && currenthour < 14) {
			suger_grid.setItemChecked(3, true);
			sugeradapter.setCheckIndex(3);
		} else if (currenthour >= 14 && currenthour < 17) {
			suger_grid.setItemChecked(4, true);
			sugeradapter.setCheckIndex(4);
		} else if (currenthour >= 17 && currenthour < 20) {
			suger_grid.setItemChecked(5, true);
			sugeradapter.setCheckIndex(5);
		} else if (currenthour >= 20 && currenthour < 23) {
			suger_grid.setItemChecked(6, true);
			sugeradapter.setCheckIndex(6);
		} else if (currenthour < 23 && currenthour >= 5) {
			suger_grid.setItemChecked(0, true);
			sugeradapter.setCheckIndex(0);
		} else {
			suger_grid.setItemChecked(7, true);
			sugeradapter.setCheckIndex(7);
		}
		currentTimeType = sugeradapter.getCheckIndex() + 1;
	}

	@Override
	@OnClick({ R.id.input_code_0, R.id.input_code_1, R.id.input_code_2, R.id.input_code_3, R.id.input_code_4,
			R.id.input_code_5, R.id.input_code_6, R.id.input_code_7, R.id.input_code_8, R.id.input_code_9,
			R.id.input_code_dot, R.id.input_code_del })
	public void onClick(View v) {
		// A lone 0 is cleared so the next key starts a new number.
		if (currentText.toString().equals("0")) {
			currentText.delete(0, currentText.length());
		}
		if (v.getId() != R.id.input_code_del) {
			// Once the buffer holds a dot and one decimal digit, every key except delete is
			// refused; with 5.6 the substring from the dot, .6, has length 2.
			if (containDot(currentText)) {
				if (currentText.substring(currentText.lastIndexOf(".")).length() == 2) {
					Toast.makeText(getActivity(), "只能输入一位小数", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}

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
			// A leading zero is refused, so a value never starts with 0.
			if (currentText.toString().equals("0") || currentText.toString().equals("")) {
				Toast.makeText(getActivity(), "血糖输入值范围1-33.3", Toast.LENGTH_SHORT).show();
				break;
			}
			currentText.append("0");
			break;

		case R.id.input_code_dot:
			// A dot needs an integer part before it and may appear only once.
			if (containDot(currentText) || currentText.toString().equals("") || currentText.toString().equals("0")) {
				Toast.makeText(getActivity(), "血糖输入值范围1-33.3", Toast.LENGTH_SHORT).show();
				break;
			}
			currentText.append(".");
			break;
		case R.id.input_code_del:
			if (currentText.length() > 0) {
				currentText.deleteCharAt(currentText.length() - 1);
			}
			break;
		}

		if (!currentText.toString().equals("")) {
			// Checked after every edit. For 33 followed by 4, the buffer 334 is above 33.3, so the
			// last character is removed, leaving 33. A trailing dot parses fine, since 33. reads
			// as 33.0.
			if (Float.parseFloat(currentText.toString()) <= 33.3) {
				handler.dispatchMessage(msg);
			} else {
				currentText.deleteCharAt(currentText.length() - 1);
				Toast.makeText(getActivity(), "血糖输入值范围1-33.3", Toast.LENGTH_SHORT).show();
			}
		} else {
			handler.dispatchMessage(msg);
		}

	}

	private boolean containDot(StringBuilder currentText) {
		boolean flag = false;
		for (int i = 0; i < currentText.length(); i++) {
			if (currentText.charAt(i) == '.') {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * 根据血糖值判断颜色
	 */
	private void handleSugarColor() {
		// An empty buffer shows 0 in grey instead of an empty field.
		if (currentText.toString().equals("")) {
			sugarEt.setText("0");
			sugarEtColor(0);
		} else {
			sugarEt.setText(currentText.toString());
			sugarEtColor(Float.parseFloat(currentText.toString()));
		}
		// Keeps the cursor after the last digit.
		sugarEt.setSelection(sugarEt.getText().length());
	}

	/**
	 * 根据血糖值来判断血糖颜色
	 * 
	 * @param sugarValue
	 */
	private void sugarEtColor(float sugarValue) {

		// The slots named in this test use the stricter band of 4.4 to 7.0, and the other slots
		// use 4.4 to 10. For example, 8.5 is high in the first group and normal in the second.
		if (currentTimeType == Constants.SUGAR_TIME_TYPE_EMPTY || currentTimeType == Constants.SUGAR_TIME_TYPE_NOON_BEFORE || currentTimeType == Constants.SUGAR_TIME_TYPE_EVENING_BEFORE || currentTimeType == Constants.SUGAR_TIME_TYPE_NIGHT) {

			if (sugarValue < 4.4 && sugarValue != 0) {
				lowSugarEtColor();
			} else if (sugarValue <= 7.0) {
				normalSugarEtColor();
			} else {
				upSugarEtColor();
			}
		} else {
			if (sugarValue < 4.4) {
				lowSugarEtColor();
			} else if (sugarValue <= 10) {
				normalSugarEtColor();
			} else {
				upSugarEtColor();
			}

		}
		// Zero overrides any colour chosen above and leaves the field grey.
		if (sugarValue == 0) {
			defaultSugarEtColor();
		}

	}

	// 未输入时默认为灰色
	private void defaultSugarEtColor() {
		sugarEt.setTextColor(getResources().getColor(R.color.gray));
	}

	// 血糖过高颜色
	private void upSugarEtColor() {
		sugarEt.setTextColor(getResources().getColor(R.color.suger_up));
	}

	// 血糖正常
	private void normalSugarEtColor() {
		sugarEt.setTextColor(getResources().getColor(R.color.suger_normal));
	}

	// 血糖过低
	private void lowSugarEtColor() {
		sugarEt.setTextColor(getResources().getColor(R.color.suger_low));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		suger_grid.setItemChecked(position, true);
		// Tapping the slot already chosen changes nothing. A new slot updates currentTimeType and
		// recolours the current value, because the thresholds depend on the slot.
		if (position != sugeradapter.getCheckIndex() && position != -1) {
			sugeradapter.setCheckIndex(position);
			currentTimeType = position + 1;
			handleSugarColor();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the submit page started with code 50 closes this screen, and only if it returned OK
		// with result data.
		if (resultCode == RESULT_OK && data != null && requestCode == 50) {
			finish();
		}
	}
}
