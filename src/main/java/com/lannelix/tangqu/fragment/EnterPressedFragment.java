/*
 * A fragment with a custom on-screen digit pad for entering two blood-pressure readings into two
 * text fields. Touching a field makes it the active one, and its text is loaded into a shared
 * digit buffer. Each keypad tap edits that buffer, checks its upper limit and writes it back into
 * the active field through the handler. Once a value reaches its lower bound, focus passes to the
 * other field. insertRecordData checks both fields and, if they are accepted, opens
 * SubmitPressedActivity with the two numbers.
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
import com.lannelix.tangqu.activity.SubmitPressedActivity;
import com.lannelix.tangqu.data.DataPressed;

public class EnterPressedFragment extends BaseFragment{
	/**
	 * These two values go in msg.what and choose which field the keypad edits: EX is the upper
	 * field and SH is the lower one.
	 */
	private final static int PRESSED_TYPE_EX = 0;
	private final static int PRESSED_TYPE_SH = 1;
	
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
	
	private int inputType = PRESSED_TYPE_EX;
	/**
	 * Digit buffer for the active field. It is rebuilt from a field's text whenever that field
	 * becomes active, and the handler copies it back into that field as an integer.
	 */
	private StringBuilder currentText;
	private EditText upPressedEt;
	private EditText lowPressedEt;
	private DataPressed sugarPressed = null;
	/**
	 * One Message reused for the fragment's whole life. Only its what is used, and it is passed
	 * straight to handler.dispatchMessage, so it is never queued.
	 */
	Message msg = Message.obtain();
	@SuppressLint("InflateParams")
	@Override
	protected View innerCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_bloodpressed_item, null);
		setContentView(rootView);
		initData();
		initViews(rootView);
		return rootView;
	}

	private void initData() {
		sugarPressed = new DataPressed();
	}

	@SuppressLint("ClickableViewAccessibility")
	private final void initViews(View rootView) {
		inputCode0 = (TextView)rootView.findViewById(R.id.input_code_0);
		inputCode1 = (TextView)rootView.findViewById(R.id.input_code_1);
		inputCode2 = (TextView)rootView.findViewById(R.id.input_code_2);
		inputCode3 = (TextView)rootView.findViewById(R.id.input_code_3);
		inputCode4 = (TextView)rootView.findViewById(R.id.input_code_4);
		inputCode5 = (TextView)rootView.findViewById(R.id.input_code_5);
		inputCode6 = (TextView)rootView.findViewById(R.id.input_code_6);
		inputCode7 = (TextView)rootView.findViewById(R.id.input_code_7);
		inputCode8 = (TextView)rootView.findViewById(R.id.input_code_8);
		inputCode9 = (TextView)rootView.findViewById(R.id.input_code_9);
		inputCodeDot = (TextView)rootView.findViewById(R.id.input_code_dot);
		inputCodeDel = (TextView)rootView.findViewById(R.id.input_code_del);
		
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
		
		upPressedEt = (EditText)rootView.findViewById(R.id.fragment_pressed_item_et_up);
		// The caret goes to the end so that digits shown in the field line up with digits appended
		// to the buffer.
		upPressedEt.setSelection(upPressedEt.getText().length());
		upPressedEt.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Let the field handle the touch without opening the soft keyboard
				int inType = upPressedEt.getInputType();		
				// The field's own input type is restored right after it handles the touch, so only
				// this one touch is processed with TYPE_NULL.
				upPressedEt.setInputType(InputType.TYPE_NULL);
				upPressedEt.onTouchEvent(event);	
				upPressedEt.setInputType(inType);
				msg.what = PRESSED_TYPE_EX;
				// Touching a field makes it active and reloads the buffer from its current text,
				// so the next key press appends to what is shown.
				currentText = new StringBuilder(upPressedEt.getText().toString());
				CharSequence text = upPressedEt.getText();
				if (text instanceof Spannable) {   
					Spannable spanText = (Spannable)text;   
			          Selection.setSelection(spanText, text.length());
	            }  
				return true;
			}
		});
		
		lowPressedEt = (EditText)rootView.findViewById(R.id.fragment_pressed_item_et_low);
		lowPressedEt.setSelection(lowPressedEt.getText().length());
		lowPressedEt.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Let the field handle the touch without opening the soft keyboard
				int inType = lowPressedEt.getInputType();		
				lowPressedEt.setInputType(InputType.TYPE_NULL);
				lowPressedEt.onTouchEvent(event);	
				lowPressedEt.setInputType(inType);
				// Same as the upper field's listener, except that it selects SH so later key
				// presses edit this field.
				msg.what = PRESSED_TYPE_SH; 
				currentText = new StringBuilder(lowPressedEt.getText().toString());
				CharSequence text = lowPressedEt.getText();  
				if (text instanceof Spannable) {   
					Spannable spanText = (Spannable)text;   
			          Selection.setSelection(spanText, text.length());
	            } 
				return true;
			}
		});
		// The session starts on the upper field with buffer "0". The leading zero does no harm
		// because the handler parses the buffer as an integer, so "0" then "7" shows as 7.
		currentText = new StringBuilder("0");
		msg.what = PRESSED_TYPE_EX;
		inputType = PRESSED_TYPE_EX;
	}
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The dot key has no case here, so it leaves the buffer unchanged but still runs the
			// check and redraw below.
			switch (v.getId()) {
			case R.id.input_code_0:
				currentText.append("0");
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
				
			case R.id.input_code_del:
				// Delete on an empty buffer does nothing instead of throwing.
				if (currentText.length() > 0) {
					currentText.deleteCharAt(currentText.length() - 1);
				}
				break;
			default:
				break;
			}
			
			// An empty buffer, for example after deleting the last digit, skips the checks and is
			// redrawn as "0" by the handler.
			if(!currentText.toString().equals("")){
				float valueF = Float.parseFloat(currentText.toString());	
				if( msg.what == PRESSED_TYPE_EX){
					// If a digit pushes the value over 180, that digit is dropped and nothing is
					// redrawn. For example, "18" followed by 5 gives 185, which goes back to "18"
					// with a toast.
					if(valueF > 180){
						currentText.deleteCharAt(currentText.length() - 1);
						Toast.makeText(getActivity(), "舒张压输入值范围40-180", Toast.LENGTH_SHORT).show();
					}else{
						handler.dispatchMessage(msg);
						// Once the value is in range, move on to the other field
						if(valueF >= 40){
							lowPressedEt.requestFocus();
							msg.what = PRESSED_TYPE_SH;
							currentText = new StringBuilder(lowPressedEt.getText().toString());
							// This redraws the lower field from its own text, which turns empty
							// text into "0" before typing continues there.
							handler.dispatchMessage(msg);
						}											
					}					
				}else if( msg.what == PRESSED_TYPE_SH){
					// The lower field uses 300 as its cap and 70 as the point where control
					// returns to the upper field. When it returns, the buffer reloads the upper
					// field's existing text.
					if(valueF > 300){
						currentText.deleteCharAt(currentText.length() - 1);
						Toast.makeText(getActivity(), "收缩压输入值范围70-300",Toast.LENGTH_SHORT).show();
					}else{
						handler.dispatchMessage(msg);
						if(valueF >= 70){
							msg.what = PRESSED_TYPE_EX;
							currentText = new StringBuilder(upPressedEt.getText().toString());
							upPressedEt.requestFocus();
							handler.dispatchMessage(msg);
						}					
					}		
				}	
			}else
				handler.dispatchMessage(msg);			
		}
	};
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PRESSED_TYPE_EX:

				// Integer.parseInt removes leading zeros, so buffer "012" is shown as "12", and an
				// empty buffer is shown as "0".
				if (currentText.toString().equals("")) 
					upPressedEt.setText("0");
				else 
					upPressedEt.setText(String.valueOf(Integer.parseInt(currentText.toString())));
				upPressedEt.setSelection(upPressedEt.getText().length());
				break;
			case PRESSED_TYPE_SH:

				if (currentText.toString().equals("")) 
					lowPressedEt.setText("0");
				else
					lowPressedEt.setText(String.valueOf(Integer.parseInt(currentText.toString())));
				lowPressedEt.setSelection(lowPressedEt.getText().length());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Called to submit the entry. Checks run in a fixed order (lower field not empty, upper field
	 * not empty, upper at least 40, lower at least 70, upper not above lower), and the first check
	 * that fails shows a toast and stops.
	 */
	public void insertRecordData() {
		String upPressedStr = upPressedEt.getText().toString();
		String lowPressedStr = lowPressedEt.getText().toString();
		Log.i("jun_tag", "jun_tag insert enter pressed upPressedStr: " + upPressedStr + " lowPressedStr: " + lowPressedStr);
		if(!lowPressedStr.equals("")){
			// The lower value is stored in sugarPressed before the upper field is checked for
			// emptiness. The later range checks read both values back from sugarPressed.
			sugarPressed.setLowPressed(Integer.parseInt(lowPressedStr));
			if(!upPressedStr.equals("")){
				sugarPressed.setUpPressed(Integer.parseInt(upPressedStr));	
				if(sugarPressed.getUpPressed() < 40 ){
					Toast.makeText(getActivity(), "舒张压输入值不合法，输入值范围40-180", Toast.LENGTH_SHORT).show();
				}else if(sugarPressed.getLowPressed() < 70){
					Toast.makeText(getActivity(), "收缩压输入值不合法，输入值范围70-300",Toast.LENGTH_SHORT).show();
				}else if((Integer.parseInt(upPressedStr))>Integer.parseInt(lowPressedStr)){
					Toast.makeText(getActivity(), "血压输入有误",Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent(getActivity(),SubmitPressedActivity.class);
					// The activity receives both readings as int extras under the keys
					// "up_pressed" and "low_pressed".
					intent.putExtra("up_pressed", Integer.parseInt(upPressedStr));
					intent.putExtra("low_pressed", Integer.parseInt(lowPressedStr));
					startActivity(intent);	
				}							
			}else{
			Toast.makeText(getActivity(), "舒张压不能为空", Toast.LENGTH_SHORT).show();
		}}else{
			Toast.makeText(getActivity(), "收缩压不能为空",Toast.LENGTH_SHORT).show();
		}			
	}
}
