/*
 * Provides a weight and height entry screen with its own on-screen digit keypad and computes BMI
 * as the user types. Each key press edits one shared StringBuilder buffer. The reused Message
 * field's `what` value selects the field being edited (0 weight, 1 height, 2 BMI). The key
 * listener passes that message straight to the handler, which writes the buffer into the chosen
 * field and recomputes BMI as kilograms divided by the square of the height in metres. Touch
 * listeners and the height modify/save toggle clear the buffer and switch `what`. insertRecordData
 * validates all three fields, fills a DataBMI and opens SubmitBMIActivity.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsalio.tangqu.R;
import com.lannelix.tangqu.activity.SubmitBMIActivity;
import com.lannelix.tangqu.data.DataBMI;
import com.lannelix.tangqu.logic.UserLogic;

public class EnterWeightFragment extends BaseFragment{
	private EditText weightEt;
	private EditText bmiEt;
	private EditText cmEt;
	private TextView cmTvModfy;
	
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
	/**
	 * Holds only the keys typed since the last field switch. Every touch or mode change replaces
	 * it, so the next key starts a new value instead of extending the text already shown.
	 */
	private StringBuilder currentText;
	
	private DataBMI sugarBMI = null;	
	
	/**
	 * Square of cmValue, used as the divisor in weight mode; for example 170 cm gives 1.7 m and
	 * 2.89, so 65 kg shows a BMI of about 22.49.
	 */
	private float cmValueParam;
	private float cmValue;
	
	/**
	 * 0 means the keypad edits weight and the height is only shown; 1 means the height is being
	 * edited. Only the cmTvModfy click changes it.
	 */
	private int modfyMode = 0;
	@Override
	protected View innerCreateView(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle paramBundle) {
		View view = paramLayoutInflater.inflate(R.layout.fragment_bloodweight_item, null);
		setContentView(view);
		initData();
		initViews(view);
		return view;
	}

	private void initData() {
		sugarBMI = new DataBMI();
	}
	
	/**
	 * Never posted to a queue; it serves as the mode holder and is only passed to
	 * handler.dispatchMessage, which runs handleMessage at once on the calling thread.
	 */
	Message msg = Message.obtain();
	private final void initViews(View view) {
		inputCode0 = (TextView)view.findViewById(R.id.input_code_0);
		inputCode1 = (TextView)view.findViewById(R.id.input_code_1);
		inputCode2 = (TextView)view.findViewById(R.id.input_code_2);
		inputCode3 = (TextView)view.findViewById(R.id.input_code_3);
		inputCode4 = (TextView)view.findViewById(R.id.input_code_4);
		inputCode5 = (TextView)view.findViewById(R.id.input_code_5);
		inputCode6 = (TextView)view.findViewById(R.id.input_code_6);
		inputCode7 = (TextView)view.findViewById(R.id.input_code_7);
		inputCode8 = (TextView)view.findViewById(R.id.input_code_8);
		inputCode9 = (TextView)view.findViewById(R.id.input_code_9);
		inputCodeDot = (TextView)view.findViewById(R.id.input_code_dot);
		inputCodeDel = (TextView)view.findViewById(R.id.input_code_del);
		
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
		
		cmEt = (EditText)view.findViewById(R.id.fragment_weight_item_cm_et);
		cmEt.setText(String.valueOf(UserLogic.getInstance().getHeight()));
        cmTvModfy = (TextView)view.findViewById(R.id.fragment_weight_item_cm_modfy);
        
        // Must follow the setText above, because the saved height is read back from the field;
        // Float.parseFloat throws NumberFormatException if that text is not a number.
        cmValue = Float.parseFloat(cmEt.getText().toString()) / 100;
        cmValueParam = cmValue * cmValue;
        

		
		weightEt = (EditText)view.findViewById(R.id.fragment_weight_item_et_kg);
		weightEt.setOnTouchListener(new OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// 临时屏蔽输入类型，避免弹出系统软键盘
				int inType = weightEt.getInputType(); 
				weightEt.setInputType(InputType.TYPE_NULL); 
				// The view still gets the event so focus and cursor placement work while no
				// keyboard is shown, and returning true keeps the default handling from running a
				// second time.
				weightEt.onTouchEvent(event);
				weightEt.setInputType(inType);
				
				// Touching the weight field selects weight mode and empties the buffer, and the
				// caret is then moved to the end of the current text.
				msg.what = 0;
				currentText = new StringBuilder();
		        CharSequence text = weightEt.getText();
		        if (text instanceof Spannable) {
		        	Spannable spanText = (Spannable)text;
		            Selection.setSelection(spanText, text.length());
		        }
				return true;
			}
		});
		// This body acts on weightEt, the same as the weight listener, and selects weight mode;
		// the keypad only edits the height after the cmTvModfy toggle.
		cmEt.setOnTouchListener(new OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// 临时屏蔽输入类型，避免弹出系统软键盘
				int inType = weightEt.getInputType(); 
				weightEt.setInputType(InputType.TYPE_NULL); 
				weightEt.onTouchEvent(event);
				weightEt.setInputType(inType);
				
				msg.what = 0;
				currentText = new StringBuilder();
		        CharSequence text = weightEt.getText();
		        if (text instanceof Spannable) {
		        	Spannable spanText = (Spannable)text;
		            Selection.setSelection(spanText, text.length());
		        }
				return true;
			}
		});
		
		cmTvModfy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("jun_tag", "jun_tag weight modfyMode: " + modfyMode);
				// Entering edit mode sets `what` to 1 so keys go to the height field, and
				// recomputes the metres value from the text now shown.
				if(modfyMode == 0) {
					modfyMode = 1;
					cmTvModfy.setText("点击保存");
					currentText = new StringBuilder();
					weightEt.clearFocus();
					cmEt.requestFocus();
					msg.what = 1;
					cmValue = Float.parseFloat(cmEt.getText().toString()) / 100;
					cmValueParam = cmValue * cmValue;
				} else {
					// Saving leaves edit mode only when the text is non-empty and at least 50.
					// Otherwise a toast is shown and mode 1 is kept, so the user keeps typing the
					// height.
					if(cmEt.getText().toString().equals("")) {
						Toast.makeText(getActivity(), "身高不能为空", Toast.LENGTH_SHORT).show();
						cmEt.requestFocus();
						msg.what = 1;
					} else if(Float.parseFloat(cmEt.getText().toString()) < 50) {
						Toast.makeText(getActivity(), "正常值为50——260", Toast.LENGTH_SHORT).show();
					} else {
						modfyMode = 0;
						cmTvModfy.setText("点击修改");
						// The height is stored truncated to a whole number, for example 172.9
						// saves as 172. The BMI divisor is still recomputed from the untruncated
						// text.
						UserLogic.getInstance().saveHeight((int)Float.parseFloat(cmEt.getText().toString()));
						cmValue = Float.parseFloat(cmEt.getText().toString()) / 100;
						cmValueParam = cmValue * cmValue;
						currentText = new StringBuilder();
						weightEt.requestFocus();
						cmEt.clearFocus();
						msg.what = 0;
					}
				}
			}
		});
		
		bmiEt = (EditText)view.findViewById(R.id.fragment_weight_item_et_bmi);
		bmiEt.setOnTouchListener(new OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false, unlike the other touch listeners, lets the EditText handle the
				// touch itself after BMI mode 2 is selected.
				bmiEt.setInputType(InputType.TYPE_NULL);
				msg.what = 2;
				currentText = new StringBuilder();
				return false;
			}
		});
		
		// Starts in weight mode with an empty buffer, so the first key typed goes to the weight.
		currentText = new StringBuilder("");
		msg.what = 0;
	}
	
	/** 
	* 判断输入内容是否包含小数点
	*/  
	private boolean containDot(StringBuilder currentText){  
		boolean flag = false;  
		for (int i = 0; i < currentText.length(); i++) {  
			if(currentText.charAt(i)=='.'){
				flag = true;
				break;
	        } 
		}  
		return flag;  
	}  
	
	/**
	 * Only digits are ever appended to the buffer, which keeps the parse valid. A key that
	 * would push the value past 200 (weight) or 260 (height) is removed again, so "20" followed by
	 * "1" stays "20". Lower bounds are checked on submit.
	 */
	private OnClickListener listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
	        switch (v.getId()) {
	        	case R.id.input_code_1: {	            	
	            		currentText.append("1");
	            	} 
	            	break;
	            case R.id.input_code_2: {
	            		currentText.append("2");
	            	} 
	            	break;
	            case R.id.input_code_3: {
	            		currentText.append("3");
	            	} 
	            	break;
	            case R.id.input_code_4: {
	            		currentText.append("4");
	            	} 
	            	break;
	            case R.id.input_code_5: {
	            		currentText.append("5");
	            	} 
	            	break;
	            case R.id.input_code_6: {
	            		currentText.append("6");
	            	} 
	            	break;
	            case R.id.input_code_7: {
	            		currentText.append("7");
	            	} 
	            	break;
	            case R.id.input_code_8: {
	            		currentText.append("8");
	            	} 
	            	break;
	            case R.id.input_code_9: {
	            		currentText.append("9");
	            	} 
	            	break;
	            case R.id.input_code_0: {
	            		currentText.append("0");
	            	} 
	            	break;
	            case R.id.input_code_del: {
	                    // Delete on an empty buffer does nothing.
	                    if (currentText.length() > 0) {
	                    	currentText.deleteCharAt(currentText.length()-1);
	                    }
	                    break;
	            	}
	        }
	       
			// An empty buffer, for example after deleting the last digit, skips the parse (which
			// would throw on "") but still dispatches, so the field is reset to 0.
			if(!currentText.toString().equals("")) {
				float value = Float.parseFloat(currentText.toString());
				if(msg.what == 0) {
					if(value <= 200) {
						handler.dispatchMessage(msg);
					} else {
						currentText.deleteCharAt(currentText.length()-1);
						Toast.makeText(getActivity(), "体重输入范围为20kg-200kg", Toast.LENGTH_SHORT).show();
					}
				}
				// These are separate ifs, but `what` is not changed between them, so at most one
				// branch runs for a press.
				if(msg.what == 1) {
					if(value <= 260) {
						handler.dispatchMessage(msg);
					} else {
						currentText.deleteCharAt(currentText.length()-1);
						Toast.makeText(getActivity(), "身高输入范围为50cm-260cm", Toast.LENGTH_SHORT).show();
					}
				}
				if(msg.what == 2) {
					handler.dispatchMessage(msg);
				}
			} else {
				handler.dispatchMessage(msg);
			}
			
	        Log.i("jun_tag", "jun_tag currentText:+ " + currentText.toString());
		}
	};
	
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        switch (msg.what) {
		        // BMI is shown only when the weight is at least 20 and the height text is neither
		        // empty nor "0". Typing "6" then "5" first shows 0 in grey, then 65 / 2.89 ≈
		        // 22.49.
		        case 0: {
		        	if(!currentText.toString().equals("")) {
				        float tempValue = Float.parseFloat(currentText.toString());
						if(tempValue >= 20 && !cmEt.getText().toString().equals("") 
								&& !cmEt.getText().toString().equals("0")) {
							bmiEt.setText(tempValue/cmValueParam + "");
							bmiEtColor(tempValue/cmValueParam);
						} else {
							bmiEt.setText("0");
							bmiEtColor(0);
						}
		        	} else {
		        		bmiEt.setText("0");
						bmiEtColor(0);
		        	}
					
					// An empty buffer shows "0". The caret goes to the end of the text, then to
					// the buffer length for buffers shorter than 6 characters; for "0" that puts
					// it before the digit.
					if(currentText.toString().trim().equals("")) {
						weightEt.setText("0");
					} else {
						weightEt.setText(currentText);
					}
					weightEt.setSelection(weightEt.getText().length());
					if(currentText.length() < 6) {
						weightEt.setSelection(currentText.length());
					}
		        }
	        	break;
		        case 1: {
		        	if(!currentText.toString().equals("")) {
						// In this branch cmValue holds centimetres, and the division by 100 is
						// done inline. A weight not yet typed counts as 0.
						cmValue = Float.parseFloat(currentText.toString());
						float kgValue = weightEt.getText().length() == 0 ? 0 : Float.parseFloat(weightEt.getText().toString());
						// Heights below 50 give a BMI of 0, so while typing 170 the partial values
						// 1 and 17 show 0 and only 170 gives a real BMI.
						if(cmValue >= 50) {
							bmiEt.setText(kgValue / ((cmValue/100) * (cmValue/100)) + "");
							bmiEtColor(kgValue / ((cmValue/100) * (cmValue/100)));
						} else {
							bmiEt.setText("0");
							bmiEtColor(0);
						}
		        	} else {
		        		bmiEt.setText("0");
						bmiEtColor(0);
		        	}
					// The caret is set before the text is replaced. After setText it is moved to
					// the end of the new text for buffers shorter than 6 characters.
					cmEt.setSelection(cmEt.getText().length());
					cmEt.setText(currentText);
					if(currentText.length() < 6) {
						cmEt.setSelection(currentText.length());
					}
		        }
	        	break;
	        	case 2: {
					// In BMI mode the buffer is copied into the field unchanged; nothing is
					// recomputed and no upper limit applies.
					bmiEt.setText(currentText);
	        	}
	        	break;
	        }
		}
	};
	
	/**
	 * Checks run in order: weight empty, weight below 20, height empty, height below 50, BMI empty
	 * or "0". The first one that fails shows a toast and stops. Weight and height are written into
	 * sugarBMI as each one passes, so a later failure still leaves them set.
	 */
	public void insertRecordData(){
		Log.i("jun_tag", "jun_tag insert enter weight");
		String kgStr = weightEt.getText().toString();
		String cmStr = cmEt.getText().toString();
		String bmiStr = bmiEt.getText().toString();
		
		if(kgStr.equals("")) {
			Toast.makeText(getActivity(), "体重不能为空", Toast.LENGTH_SHORT).show();
		} else {
			float kgValue = Float.parseFloat(kgStr);
			if(kgValue < 20) {
				Toast.makeText(getActivity(), "体重输入范围为20kg-200kg", Toast.LENGTH_SHORT).show();
			} else {
				sugarBMI.setWeightValue(kgValue);
				if(cmStr.equals("")) {
					Toast.makeText(getActivity(), "身高不能为空", Toast.LENGTH_SHORT).show();
				} else {
					float cmValue = Float.parseFloat(cmStr);
					if(cmValue < 50) {
						Toast.makeText(getActivity(), "身高输入范围为50cm-260cm", Toast.LENGTH_SHORT).show();
					} else {
						sugarBMI.setHeightValue(cmValue);
						if(bmiStr.equals("") || bmiStr.equals("0")) {
							Toast.makeText(getActivity(), "bmi数值不正确", Toast.LENGTH_SHORT).show();
						} else {
							float bmiValue = Float.parseFloat(bmiStr);
							sugarBMI.setBmiValue(bmiValue);
							
							// The record goes to the next screen through a static field, not the
							// Intent, and is assigned before the activity is started.
							SubmitBMIActivity.sugarBMI = sugarBMI;
							
							Toast.makeText(getActivity(), "录入BMI", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(getActivity(), SubmitBMIActivity.class);
							startActivity(intent);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Below 18.5 is low, below 24 is normal, and anything higher is up. Exactly 0 is then
	 * overridden to grey, so the empty-input case never shows the low colour.
	 */
	private void bmiEtColor(float bmiValue) {
		if(bmiValue < 18.5) {
			bmiEt.setTextColor(getResources().getColor(R.color.tangqu_low));
		} else if(bmiValue < 24) {
			bmiEt.setTextColor(getResources().getColor(R.color.tangqu_normal));
		} else {
			bmiEt.setTextColor(getResources().getColor(R.color.tangqu_up));
		}
		if(bmiValue == 0) {
			bmiEt.setTextColor(getResources().getColor(R.color.gray));
		}
	}
}
