/*
 * Displays a BMI value taken from the static sugarBMI, colour-coded by band with a matching
 * summary, and publishes it when the nav bar's right title is tapped. The tap copies the values
 * into dataBMI and sends InsertBloodBMIApi. On success a background task saves a local weight
 * record from the same dataBMI, a success broadcast goes out, and the activity closes; on failure
 * a toast appears and the screen stays open.
 */
package com.lannelix.tangqu.activity;

import android.os.AsyncTask;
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
import com.lannelix.tangqu.broadcast.StatusSuccessIntent;
import com.lannelix.tangqu.data.DataBMI;
import com.lannelix.tangqu.data.StatusDataBMI;
import com.lannelix.tangqu.logic.BodyDataLogic;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.network.api.InsertBloodBMIApi;
import com.lannelix.tangqu.network.result.InsertBloodBMIResult;
import com.lannelix.tangqu.table.modle.RecordWeight;
import com.lannelix.tangqu.utils.ActivityUtils;
import com.lannelix.tangqu.widget.BackNavBar;
import com.lannelix.tangqu.widget.NoEmojiEditText;

public class SubmitBMIActivity extends BaseActivity {

	/**
	 * Shared static input read by initViews and the publish listener; if nothing was placed in it
	 * before onCreate, a fresh DataBMI's values are shown and sent.
	 */
	public static DataBMI sugarBMI = new DataBMI();
	public static final String TAG = SubmitBMIActivity.class.getSimpleName();
	@ViewId(R.id.back_nav_bar)
	private BackNavBar backNavBar;

	private TextView bmiValueTv;
	private TextView bmiSummary;
	private NoEmojiEditText msgEditText;
	/**
	 * Request payload filled at tap time and reused by AddRecordWeightTask after a successful
	 * response.
	 */
	private StatusDataBMI dataBMI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle();
		initViews();
	}

	private void setTitle() {
		backNavBar.initNavTitle("记录您的BMI", "发布");
	}

	private void initViews() {
		bmiValueTv = (TextView) findViewById(R.id.submit_bmi_tv);
		bmiSummary = (TextView) findViewById(R.id.submit_bmi_summary);
		msgEditText = (NoEmojiEditText) findViewById(R.id.overtop_et);
		dataBMI = new StatusDataBMI();

		backNavBar.setRightTitleListener(mTitleListener);
		float bmi = sugarBMI.getBmiValue();
		// Bands: below 18.5 is low, 18.5 up to under 24 is normal, and 24 or above is high; for
		// example 23.9 is normal and 24.0 is high.
		if (bmi < 18.5) {
			lowSugar();
		} else if (bmi < 24) {
			normalSugar();
		} else
			upSugar();

	}

	/**
	 * Unlike the other two bands, no text colour is set here, so the layout's colour stays.
	 */
	private void upSugar() {
		bmiValueTv.setText(sugarBMI.getBmiValue() + "");
		bmiSummary.setText(getResources().getString(R.string.bmi_up_promit));
	}

	private void normalSugar() {
		bmiValueTv.setText(sugarBMI.getBmiValue() + "");
		bmiSummary.setText(getResources().getString(R.string.bmi_normal_promit));
		bmiValueTv
				.setTextColor(getResources().getColor(R.color.tangqu_normal));
	}

	private void lowSugar() {
		bmiValueTv.setText(sugarBMI.getBmiValue() + "");
		bmiSummary.setText(getResources().getString(R.string.bmi_low_promit));
		bmiValueTv.setTextColor(getResources().getColor(R.color.tangqu_low));
	}

	/**
	 * Replaces the content of main_rl and pushes the change onto the back stack, so Back restores
	 * the previous view; null is ignored.
	 */
	public void switchFragment(Fragment switchFragment) {
		if (switchFragment != null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.main_rl, switchFragment);
			// add to back stack
			ft.addToBackStack("tag");
			ft.commit();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_submit_bmi;
	}

	public BackNavBar.OnRightTitleClickListener mTitleListener = new BackNavBar.OnRightTitleClickListener() {
		@Override
		public void onTitleClick() {

			// Values are copied when tapped; weight and height become strings, e.g. 65.5f becomes
			// "65.5", and AddRecordWeightTask parses them back.
			dataBMI.getDetailBMI().setUid(
					UserLogic.getInstance().getUserInfo().getUserId());
			dataBMI.getDetailBMI().setRemark(
					msgEditText.getText().toString().trim());
			dataBMI.getDetailBMI().setWeight(sugarBMI.getWeightValue() + "");
			dataBMI.getDetailBMI().setHeight(sugarBMI.getHeightValue() + "");
			dataBMI.getDetailBMI().setBmi(sugarBMI.getBmiValue());

			// The request is tagged with TAG; the outcome goes to listener or errorListener.
			getRequestManager().call(
					new InsertBloodBMIApi(dataBMI, listener, errorListener,
							getActivity()), TAG);
		}
	};

	private Response.Listener<InsertBloodBMIResult> listener = new Response.Listener<InsertBloodBMIResult>() {

		@Override
		public void onResponse(InsertBloodBMIResult response) {
			// dataBMI still holds what the tap stored, so the local record matches what was sent;
			// the database write runs off the UI thread.
			new AddRecordWeightTask().execute(dataBMI);

			Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT)
					.show();
			mContextDelegate.sendLocalBroadcast(new StatusSuccessIntent());
			// After broadcasting success, asks ActivityUtils to close the activity registered as
			// "BloodSugarActivity", then finishes this one.
			ActivityUtils.KillActivity("BloodSugarActivity");
			finish();
		}
	};
	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(getApplicationContext(), "发布失败", Toast.LENGTH_SHORT)
					.show();
		}
	};

	class AddRecordWeightTask extends
			AsyncTask<StatusDataBMI, Void, RecordWeight> {

		@Override
		protected RecordWeight doInBackground(StatusDataBMI... params) {
			// At least one argument is required. The height string ("170.0") is kept in whole cm.
			StatusDataBMI sdb = params[0];
			RecordWeight recordWeight = new RecordWeight();
			// The add time is the device clock when the task runs, after the server response, not
			// when the request was sent.
			recordWeight.setAddTime(System.currentTimeMillis());
			recordWeight.setBmi(sdb.getDetailBMI().getBmi());
			// The cast truncates toward zero, so "170.9" becomes 170.
			recordWeight.setHeight((int) Float.parseFloat(sdb.getDetailBMI()
					.getHeight()));
			recordWeight.setRemark(sdb.getDetailBMI().getRemark());
			// Weight keeps its fractional part as a float, unlike height.
			recordWeight.setWeight(Float.parseFloat(sdb.getDetailBMI().getWeight()));
			BodyDataLogic.getInstance().addWeightRecord(recordWeight);
			return recordWeight;
		}

	}
}
