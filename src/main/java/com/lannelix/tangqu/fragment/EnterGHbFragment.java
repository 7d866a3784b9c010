/*
 * A glycated hemoglobin entry screen driven by its own on-screen keypad instead of the system
 * keyboard. Each key tap edits the shared `currentText` buffer, rejects values outside 1–20 with
 * one decimal place, and then calls `handler` synchronously to mirror the buffer into `sugarEt`.
 * `handler` also tints that field by value band. `insertRecordData` reads the displayed value and
 * opens `SubmitGHbActivity` with it. `initViews` must run before any tap is handled, because it
 * wires the keys and creates `currentText`.
 */
package com.lannelix.tangqu.fragment;

import android.annotation.SuppressLint;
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
import android.widget.TextView;
import android.widget.Toast;

import com.pelsalio.tangqu.R;
import com.lannelix.tangqu.activity.SubmitGHbActivity;

public class EnterGHbFragment extends BaseFragment {
	
	private TextView inputCode0, inputCode1, inputCode2, inputCode3, inputCode4, inputCode5, 
						inputCode6, inputCode7, inputCode8, inputCode9, inputCodeDot, inputCodeDel;
	private EditText sugarEt;
	/**
	 * One message is obtained once and reused for every update; `dispatchMessage` runs
	 * `handleMessage` immediately on the calling thread, so it is never queued.
	 */
	Message msg = Message.obtain();
	
	/**
	 * The digits typed so far, with at most one dot and one decimal digit; it may be empty or a
	 * lone "0".
	 */
	private StringBuilder currentText;
	
	@SuppressLint("InflateParams")
	@Override
	protected View innerCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ghb_item, null);
		setContentView(view);
		initViews(view);
		return view;
	}
	
	/**
	 * One listener serves all twelve keys, telling them apart by view id.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			
			// check 小数点位数
			if (v.getId() != R.id.input_code_del && containDot(currentText) 
					&& currentText.substring(currentText.lastIndexOf(".")).length() == 2)
				return;
			
			
			switch (v.getId()) {
			case R.id.input_code_del:
				
				if (currentText.length() > 0) {
					currentText.deleteCharAt(currentText.length() - 1);
				}
				break;
				
			case R.id.input_code_dot:
				
				// The dot is only added once and never first, so ".5" cannot be typed.
				if (!containDot(currentText) && !currentText.toString().equals("")) {
					currentText.append(".");
				}
				break;
				
			case R.id.input_code_0:
				
				// A second leading zero is refused, so "0" never becomes "00"; "10" is still
				// allowed.
				if (!currentText.toString().equals("0")) {
					currentText.append("0");
				} else {
					return;
				}
				break;
				
			case R.id.input_code_1:
				
				// A lone "0" is replaced rather than extended, so tapping 5 after "0" gives "5",
				// not "05".
				if (currentText.toString().equals("0")) {
					currentText.delete(0, currentText.length());
				}
				currentText.append("1");
				break;
				
			case R.id.input_code_2:
				
				if (currentText.toString().equals("0")) {
					currentText.delete(0, currentText.length());
				}
				currentText.append("2");
				break;
				
			case R.id.input_code_3:
				
				if (currentText.toString().equals("0")) {
					currentText.delete(0, currentText.length());
				}
				currentText.append("3");
				break;
				
			case R.id.input_code_4:
				
				if (currentText.toString().equals("0")) {
					currentText.delete(0, currentText.length());
				}
				currentText.append("4");
				break;
				
			case R.id.input_code_5:
				
				if (currentText.toString().equals("0")) {
					currentText.delete(0, currentText.length());
				}
				currentText.append("5");
				break;
				
			case R.id.input_code_6:
				
				if (currentText.toString().equals("0")) {
					currentText.delete(0, currentText.length());
				}
				currentText.append("6");
				break;
				
			case R.id.input_code_7:
				
				if (currentText.toString().equals("0")) {
					currentText.delete(0, currentText.length());
				}
				currentText.append("7");
				break;
				
			case R.id.input_code_8:
				
				if (currentText.toString().equals("0")) {
					currentText.delete(0, currentText.length());
				}
				currentText.append("8");
				break;
				
			case R.id.input_code_9:
				
				if (currentText.toString().equals("0")) {
					currentText.delete(0, currentText.length());
				}
				currentText.append("9");
				break;

			default:
				break;
			}
			
			if (!currentText.toString().equals("")) {
				// A value outside 1–20 is rolled back by one character and the field is not
				// refreshed. For example, "2" then "1" gives "21", which exceeds 20, so the buffer
				// returns to "2". A value of exactly 0 (such as "0" or "0.") is let through so the
				// user can continue to "0.x".
				if ((Float.parseFloat(currentText.toString()) > 20) || (Float.parseFloat(currentText.toString()) < 1)) {
					if (Float.parseFloat(currentText.toString()) == 0) {
						handler.dispatchMessage(msg);
					} else { 
						//清掉刚刚输入的错误数值
						currentText.deleteCharAt(currentText.length() - 1);
						Toast.makeText(getActivity(), "糖化血红蛋白输入值范围1%-20%", Toast.LENGTH_SHORT).show(); 
					}
				} else {
					handler.dispatchMessage(msg);
				}
			} else {
				handler.dispatchMessage(msg);
			}
			
			Log.i("jun_tag", "jun_tag ghb = " + currentText.toString());
		}
	};
	
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		
		// Writes the buffer into the field, or clears it and greys it when empty, then keeps the
		// cursor at the end.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if (currentText.toString().equals("")) {
				
				sugarEt.setText("");
				sugarEtColor(0);
			} else {
				sugarEt.setText(currentText.toString());
				if (currentText.length() > 5) {
					currentText.deleteCharAt(currentText.length() - 1);
				}
				sugarEtColor(Float.parseFloat(currentText.toString()));
			}
			sugarEt.setSelection(sugarEt.getText().length());
		}
	};
	
	private final void initViews(View view) {
		
		inputCode0 = (TextView) view.findViewById(R.id.input_code_0);
		inputCode1 = (TextView) view.findViewById(R.id.input_code_1);
		inputCode2 = (TextView) view.findViewById(R.id.input_code_2);
		inputCode3 = (TextView) view.findViewById(R.id.input_code_3);
		inputCode4 = (TextView) view.findViewById(R.id.input_code_4);
		inputCode5 = (TextView) view.findViewById(R.id.input_code_5);
		inputCode6 = (TextView) view.findViewById(R.id.input_code_6);
		inputCode7 = (TextView) view.findViewById(R.id.input_code_7);
		inputCode8 = (TextView) view.findViewById(R.id.input_code_8);
		inputCode9 = (TextView) view.findViewById(R.id.input_code_9);
		
		inputCodeDot = (TextView) view.findViewById(R.id.input_code_dot);
		inputCodeDel = (TextView) view.findViewById(R.id.input_code_del);
		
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
		
		sugarEt = (EditText)view.findViewById(R.id.fragment_sugar_item_et);
		//光标始终保持在末尾
		sugarEt.setSelection(sugarEt.getText().length());
		// 屏蔽输入框默认键盘，只展示自定义键盘
		sugarEt.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
		    	
				int inType = sugarEt.getInputType();
				sugarEt.setInputType(InputType.TYPE_NULL);
				sugarEt.onTouchEvent(event);
				sugarEt.setInputType(inType);
				// 光标一直在最后显示
				CharSequence text = sugarEt.getText();
			    if (text instanceof Spannable) {//将输入指针移动到指定位置
			    	Spannable spanText = (Spannable) text;
			    	Selection.setSelection(spanText, text.length());
			    }
				return true;
		    }
        });
		// Created last, after every key already has a listener, but on the same UI-thread call, so
		// no tap can see it null.
		currentText = new StringBuilder("");
	}
	
	/**
	 * Plain scan for a '.' character; returns false for an empty buffer.
	 */
	private boolean containDot(StringBuilder currentText) {
		
		boolean point = false;
		for (int i = 0; i < currentText.length(); i++) {
			if (currentText.charAt(i) == '.') {
				point = true;
				break;
			}
		}
		return point;
	}
	
	/**
	 * Bands: [1, 6.5) nice, [6.5, 7.5) normal, [7.5, 20] bad, and exactly 0 grey. For example, 7.0
	 * falls in normal. Values strictly between 0 and 1 keep whatever colour was set before.
	 */
	private void sugarEtColor(float sugar) {
		
		if (sugar < 6.5 && sugar >= 1) {
			niceEtColor();
		} else if (sugar < 7.5 && sugar >= 6.5) {
			normalEtColor();
		} else if (sugar >= 7.5 && sugar <= 20.0) {
			badEtColor();
		}
		if (sugar == 0){
			defaultSugarEtColor();
		}
	}
	
	private void defaultSugarEtColor() {
		
		sugarEt.setTextColor(getResources().getColor(R.color.gray));
	}
	
	private void niceEtColor() {
		
		sugarEt.setTextColor(getResources().getColor(R.color.ghb_nice));
	}
	
	private void normalEtColor() {
		
		sugarEt.setTextColor(getResources().getColor(R.color.ghb_normal));
	}
	
	private void badEtColor() {
		
		sugarEt.setTextColor(getResources().getColor(R.color.ghb_bad));
	}
	
	/**
	 * Validates the field and opens the submit screen. It relies on `sugarEt` holding the last
	 * accepted buffer value.
	 */
	public void insertRecordData() {
		
		if (!currentText.toString().equals("")) {
			
			// A value below 1, such as "0" or "0.", is refused here because the keypad let it
			// through.
			if (Float.parseFloat(sugarEt.getText().toString()) < 1.0) {
				Toast.makeText(getActivity(), "糖化血红蛋白输入值不合法，输入值范围1%-20%", Toast.LENGTH_SHORT).show();
			} else {
				Intent toSubmitGhb = new Intent(getActivity(), SubmitGHbActivity.class);
				// The value is passed as a float extra under "ghb_value".
				toSubmitGhb.putExtra("ghb_value", Float.parseFloat(sugarEt.getText().toString()));
				startActivity(toSubmitGhb);
			}
		} else {
			Toast.makeText(getActivity(), "糖化血红蛋白不能为空!", Toast.LENGTH_SHORT).show();
		}
		Log.i("jun_tag", "jun_tag insert enter sugar");
	}
	
}
