/*
 * Shows a blood sugar reading passed in by the starting intent, sorts it into low, normal or high
 * against limits that depend on the time type, and lets the user tick reasons and type a remark
 * before publishing. initData must run before initViews, because the sorting reads sugarValue and
 * timeType. The checkbox listeners keep listReason in step with the ticked boxes. The right title
 * button copies those reasons, the remark and the reading into dataSugar and sends
 * InsertBloodSugarApi. On success a local record is saved on a background thread while the screen
 * broadcasts, closes BloodSugarActivity and finishes itself.
 */
package com.lannelix.tangqu.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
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
import com.lannelix.tangqu.data.StatusDataSugar;
import com.lannelix.tangqu.logic.BodyDataLogic;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.network.api.InsertBloodSugarApi;
import com.lannelix.tangqu.network.result.InsertBloodSugarResult;
import com.lannelix.tangqu.table.modle.RecordBloodSugar;
import com.lannelix.tangqu.utils.ActivityUtils;
import com.lannelix.tangqu.widget.BackNavBar;
import com.lannelix.tangqu.widget.NoEmojiEditText;

import java.util.ArrayList;
import java.util.List;

public class SubmitSugarActivity extends BaseActivity {
	
	@ViewId(R.id.back_nav_bar)
	private BackNavBar backNavBar;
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
	
	private TextView overtopSummary;
	private TextView sugarValueTv;
	private NoEmojiEditText msgEditText;

	/**
	 * Read from the "sugar_type" extra. It is compared with SUGAR_TIME_TYPE_EMPTY to pick the
	 * limits, and is sent to the server as a string.
	 */
	private int timeType;
	private float sugarValue;
	/**
	 * Holds reason codes in the order the boxes were ticked. It is only created in initViews, so
	 * it stays null until then.
	 */
	private List<Integer> listReason = null;
	/**
	 * Filled when the user publishes, then read again in the success callback to build the local
	 * record.
	 */
	private StatusDataSugar dataSugar;
	public static final String TAG = SubmitSugarActivity.class.getSimpleName();
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_submit_sugar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The @ViewId fields are used below without findViewById, so they must already be bound
		// when super.onCreate returns.
		super.onCreate(savedInstanceState);
		initData();
		setTitle();
		initViews();
	}

	private void initData() {
		// getExtras() is dereferenced directly, so the intent must carry extras. A missing key
		// yields 0, which the checks in initViews treat as low.
		sugarValue = getIntent().getExtras().getFloat("sugar_value");
		timeType = getIntent().getExtras().getInt("sugar_type");
		Log.i("time_type", "time_type : " + timeType);
	}
    
	private void setTitle() {
		backNavBar.initNavTitle("记录您的血糖", "发布");
	}
	
	private void initViews() {
		sugarValueTv = (TextView) findViewById(R.id.fragment_sugar_item_value);
		overtopSummary = (TextView) findViewById(R.id.overtop_summary);
		msgEditText = (NoEmojiEditText) findViewById(R.id.overtop_et);
		dataSugar = new StatusDataSugar();
		listReason = new ArrayList<Integer>();
		backNavBar.setRightTitleListener(mTitleListener);
		
		// The low limit is the same for both cases, and only the upper limit differs. For example,
		// 7.5 is high when the time type is empty (above 7.2) but normal otherwise (up to 10).
		if (timeType == Constants.SUGAR_TIME_TYPE_EMPTY) {
			if(sugarValue < 4.4){
				lowSugar();
			}else if(sugarValue <= 7.2){
				normalSugar();
			} else {
				upSugar();
			}
		} else {
			if(sugarValue < 4.4){
				lowSugar();
			}else if(sugarValue <= 10){
				normalSugar();
			}else{
				upSugar();
			}
		}
		
		// Each listener adds its reason code when its box becomes checked and removes it when
		// unchecked. It reads the box's own state, which matches isChecked.
		checkBoxBad.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!checkBoxBad.isChecked()){
					removeReasonValue(Constants.SUGAR_REASON_TYPE_BAD);
				} else {
					addReasonValue(Constants.SUGAR_REASON_TYPE_BAD);
					
				}
			}
		});
		
		checkBoxDrink.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!checkBoxDrink.isChecked()){
					removeReasonValue(Constants.SUGAR_REASON_TYPE_DRINK);
				} else {
					addReasonValue(Constants.SUGAR_REASON_TYPE_DRINK);
				}
			}
		});
		
		checkBoxTired.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!checkBoxTired.isChecked()){
					removeReasonValue(Constants.SUGAR_REASON_TYPE_TIRED);
				} else {
					addReasonValue(Constants.SUGAR_REASON_TYPE_TIRED);
				}	
			}
		});
		
		checkBoxPill.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!checkBoxPill.isChecked()){
					removeReasonValue(Constants.SUGAR_REASON_TYPE_PILL);
				} else {
					addReasonValue(Constants.SUGAR_REASON_TYPE_PILL);
				}
			}
		});
		
		checkBoxIll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!checkBoxIll.isChecked()){
					removeReasonValue(Constants.SUGAR_REASON_TYPE_ILL);
				} else {
					addReasonValue(Constants.SUGAR_REASON_TYPE_ILL);
				}
			}
		});
		
		checkBoxMenstural.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!checkBoxMenstural.isChecked()){
					removeReasonValue(Constants.SUGAR_REASON_TYPE_MENSTURAL);
				} else {
					addReasonValue(Constants.SUGAR_REASON_TYPE_MENSTURAL);
				}
			}
		});
	}
	
	private void addReasonValue(int value){
		listReason.add(value);
	}
	
	/**
	 * remove(i) takes an int, so it removes by position rather than by value. The Integer at i is
	 * unboxed for the comparison.
	 */
	private void removeReasonValue(int value){
		for(int i = 0; i < listReason.size(); i++){
			if(value == listReason.get(i)){
				listReason.remove(i);
			}
		}
	}
	
	//高血糖
	private void upSugar(){
		sugarValueTv.setText("" + sugarValue);
		// Makes the reason boxes and their divider visible so causes of a high reading can be
		// ticked.
		layoutReason.setVisibility(View.VISIBLE);
		lineReason.setVisibility(View.VISIBLE);
		
	}
	
	//正常血糖
	private void normalSugar(){
		sugarValueTv.setText("" + sugarValue);
		overtopSummary.setText(getResources().getString(R.string.sugar_normal_promit));
		sugarValueTv.setTextColor(getResources().getColor(R.color.tangqu_normal));
		// Normal readings lock the boxes, so no reason can be added. INVISIBLE hides the section
		// but keeps its space in the layout.
		setCheckBoxClickable(false);
		layoutReason.setVisibility(View.INVISIBLE);
		lineReason.setVisibility(View.INVISIBLE);
	}
	
	//低血糖
	private void lowSugar(){
		sugarValueTv.setText("" + sugarValue);
		overtopSummary.setText(getResources().getString(R.string.sugar_low_promit));
		sugarValueTv.setTextColor(getResources().getColor(R.color.tangqu_low));
		// Low readings also show the reason section and leave the boxes clickable.
		layoutReason.setVisibility(View.VISIBLE);
		lineReason.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 切换到指定的 Fragment
	 * 
	 * @param targetFragment
	 */
	public void switchFragment(Fragment targetFragment){
		if(targetFragment != null){
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.main_rl, targetFragment);
			// Adding to the back stack lets Back undo the replacement and restore the previous
			// content of main_rl.
			ft.addToBackStack("tag");
			ft.commit();
		}
	}
	
	/**
	 * Only clickability changes, and the checked state and listReason are left as they are.
	 */
	private void setCheckBoxClickable(boolean isClickable) {
		checkBoxBad.setClickable(isClickable);
		checkBoxDrink.setClickable(isClickable);
		checkBoxTired.setClickable(isClickable);
		checkBoxPill.setClickable(isClickable);
		checkBoxIll.setClickable(isClickable);
		checkBoxMenstural.setClickable(isClickable);
	}
	
	public BackNavBar.OnRightTitleClickListener mTitleListener = new BackNavBar.OnRightTitleClickListener() {

		@Override
		public void onTitleClick() {
			dataSugar.getDetailSugar().setTimeType(timeType + "");
			dataSugar.getDetailSugar().setUid(UserLogic.getInstance().getUserInfo().getUserId());
			// The list is copied into an int array because the request data takes reasons as
			// int[]. An empty list gives an empty array.
			int[] reason = new int[listReason.size()];
			for(int i = 0; i < listReason.size(); i++){
				reason[i] = listReason.get(i);
			}
			dataSugar.getDetailSugar().setReason(reason);
			dataSugar.getDetailSugar().setRemark(msgEditText.getText().toString().trim());
			dataSugar.getDetailSugar().setSugarValue(sugarValue);
			dataSugar.getDetailSugar().setTimeType(timeType + "");
			// The request is tagged with TAG, and the outcome arrives in listener or
			// errorListener.
			getRequestManager().call(new InsertBloodSugarApi(dataSugar, listener, errorListener, getActivity()), TAG);
		}
	};
	
	private Response.Listener<InsertBloodSugarResult> listener = new Response.Listener<InsertBloodSugarResult>() {
		@Override
		public void onResponse(InsertBloodSugarResult response) {
			// The local record is written on a single-thread pool, and the UI steps below don't
			// wait for it, so the activity may finish before the write completes. The runnable
			// still reaches dataSugar through the outer instance.
			mContextDelegate.execTaskInSingleThreadPool(new Runnable() {

				@Override
				public void run() {
					RecordBloodSugar mRecordBloodSugar = new RecordBloodSugar();
					// The timestamp is the device time when the record is saved, not the time the
					// reading was published.
					mRecordBloodSugar.setAddTime(System.currentTimeMillis());
					mRecordBloodSugar.setData(dataSugar.getDetailSugar().getSugarValue());
					List<Integer> reason = new ArrayList<Integer>();
					for(int i = 0; i < dataSugar.getDetailSugar().getReason().length; i++){
						reason.add(dataSugar.getDetailSugar().getReason()[i]);
					}
					// Reasons are stored as JSON text, and the time type is parsed back to an int
					// from the string set on publish.
					mRecordBloodSugar.setReason(JsonMapper.listToJson(reason));
					mRecordBloodSugar.setTimeType(Integer.parseInt(dataSugar.getDetailSugar().getTimeType()));
					BodyDataLogic.getInstance().addBloodSugarRecord(mRecordBloodSugar);

					FCLog.d(this, "插入成功");
				}
			});
			Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
			mContextDelegate.sendLocalBroadcast(new StatusSuccessIntent());
			// Closes the screen registered under this name along with this one.
			ActivityUtils.KillActivity("BloodSugarActivity");
			SubmitSugarActivity.this.finish();
		}
	};
	
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// On failure only a toast is shown, and the screen stays open with its inputs, so the
			// user can press publish again.
			Toast.makeText(getApplicationContext(), "发布失败", Toast.LENGTH_SHORT).show();
		}
	};

}
