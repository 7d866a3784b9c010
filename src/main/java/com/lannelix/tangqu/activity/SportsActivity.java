/*
 * Lets the user record today's sports. A pedometer StepService reports steps, distance and
 * calories through a callback. The callback posts them to a Handler, which stores them and updates
 * both the filled and the empty summary labels. The user picks a sport type from an icon grid and
 * a duration from a wheel. OK adds or replaces a Sport in sportsList and swaps the panels back.
 * Submit packs the counters and the list into StatusDataSports for InsertSportsDetailApi. onResume
 * starts or binds the service from the saved pedometer state, and onPause unbinds it and saves
 * that state.
 */
package com.lannelix.tangqu.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.tangqu.adapter.CLAdapter;
import com.lannelix.tangqu.adapter.SportsAddAdapter;
import com.lannelix.tangqu.adapter.viewholder.ViewHolder;
import com.lannelix.tangqu.broadcast.StatusSuccessIntent;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.data.Sport;
import com.lannelix.tangqu.data.StatusDataSports;
import com.lannelix.tangqu.datasource.DataSource;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.network.api.InsertSportsDetailApi;
import com.lannelix.tangqu.network.result.InsertSportsResult;
import com.lannelix.tangqu.widget.GridViewForScrollView;
import com.lannelix.tangqu.widget.ItemGridView;

import java.util.ArrayList;
import java.util.List;

import name.bagi.levente.pedometer.PedometerSettings;
import name.bagi.levente.pedometer.StepService;

@Deprecated
public class SportsActivity extends BaseActivity {

	/**
	 * Latest counters delivered through mHandler; the submit listener reads these, not the label
	 * text.
	 */
	private int mStepValue;
	private int mCaloriesValue;
	private float mDistanceValue;
	
	/**
	 * Sport type constant taken from flags for the grid item tapped last; OK copies it into the
	 * new Sport.
	 */
	private int radioChoose;
	
	@ViewId(R.id.line_step_1)
	private View line1;
	@ViewId(R.id.line_step_2)
	private View line2;
	@ViewId(R.id.title_back)
	private ImageButton titleBack;
	@ViewId(R.id.ll_sports_top_step)
	private LinearLayout topStep;
	@ViewId(R.id.ll_sports_top_step_empty)
	private LinearLayout topStepEmpty;
	@ViewId(R.id.step_value_empty)
	private TextView mStepValueViewEmpty;
	@ViewId(R.id.distance_walk_value_empty)
	private TextView mDistanceValueViewEmpty;
	@ViewId(R.id.calories_value_empty)
	private TextView mCaloriesValueViewEmpty;
	private ItemGridView mGridView;
	private TextView title;
	private SportAdapter sportAdapter2;
	@ViewId(R.id.title_summit)
	public TextView titleSubmit;
	@ViewId(R.id.ll_sports_top_run)
	private LinearLayout topRun;
	@ViewId(R.id.ll_sports_top_run_empty)
	private LinearLayout topRunEmpty;
	private SportsAddAdapter sportsAdapter;
	TextView tvAddMedicine;
	private static final String TAG = "Pedometer";
	private boolean mIsRunning;
	@ViewId(R.id.sports_gridview_2)
	private GridViewForScrollView gridview2;
	private boolean mQuitting = false;
	@ViewId(R.id.time_picker)
	private WheelVerticalView timePicker;
	@ViewId(R.id.step_value)
	private TextView mStepValueView;
	@ViewId(R.id.calories_value)
	private TextView mCaloriesValueView;
	@ViewId(R.id.distance_walk_value)
	private TextView mDistanceValueView;

	/**
	 * Parallel to the four wheel labels built in TimePickerAdapter: wheel index 1 shows the
	 * 30-minute label and maps to 30 here.
	 */
	private int[] sportMinutes = { 15, 30, 45, 60 };
	/**
	 * Filled by the TimePickerAdapter constructor, so it stays null until init has built the
	 * adapter.
	 */
	private List<String> list;

	@ViewId(R.id.btn_ok)
	private Button okButton;

	/**
	 * The same list object is handed to SportsAddAdapter, so every change here must be followed by
	 * notifyDataChanged.
	 */
	public List<Sport> sportsList = new ArrayList<Sport>();
	private StatusDataSports statusSportsData;
	private SharedPreferences mSettings;
	private PedometerSettings mPedometerSettings;
	private StepService mService;
	/**
	 * PACE_MSG and SPEED_MSG are posted by the callback but fall to the Handler's default branch,
	 * so they change nothing on screen.
	 */
	private static final int STEPS_MSG = 1;
	private static final int PACE_MSG = 2;
	private static final int DISTANCE_MSG = 3;
	private static final int SPEED_MSG = 4;
	private static final int CALORIES_MSG = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "[ACTIVITY] onCreate");
		super.onCreate(savedInstanceState);
		mStepValue = 0;
		// initViews must run first: init calls setTopVisiable, which uses mGridView, and init's OK
		// listener uses sportAdapter2, both created in initViews.
		initViews();
		init();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_sports;
	}

	/**
	 * With at least one recorded sport, the filled summary rows and dividers take the given
	 * visibility and the empty variants are hidden; with none, the empty variants take it and the
	 * rest are hidden. Example: GONE with an empty list hides every top view.
	 */
	public void setTopVisiable(int visibility) {
		if (sportsList.size() > 0) {
			topRun.setVisibility(visibility);
			topStep.setVisibility(visibility);
			line1.setVisibility(visibility);
			line2.setVisibility(visibility);
			topRunEmpty.setVisibility(View.GONE);
			topStepEmpty.setVisibility(View.GONE);
		} else {
			topRunEmpty.setVisibility(visibility);
			topStepEmpty.setVisibility(visibility);
			topRun.setVisibility(View.GONE);
			topStep.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
		}
		mGridView.setVisibility(visibility);
		titleSubmit.setVisibility(visibility);
	}

	/**
	 * Callers always pair this with setTopVisiable using the opposite value, so only the chooser
	 * or the summary is shown.
	 */
	public void setBottomVisiable(int visibility) {
		okButton.setVisibility(visibility);
		timePicker.setVisibility(visibility);
	}

	private void init() {
		// Created once; each submit overwrites the detail fields, so a resubmit after an error
		// sends the current values.
		statusSportsData = new StatusDataSports();
		TimePickerAdapter timePickerAdapter = new TimePickerAdapter(this);
		timePicker.setViewAdapter(timePickerAdapter);
		timePicker.setCurrentItem(timePickerAdapter.getCurrentTime());

		setTitle();

		setTopVisiable(View.VISIBLE);

		setBottomVisiable(View.GONE);

		titleSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				statusSportsData.getDetailSports().setUid(UserLogic.getInstance().getUserInfo().getUserId());
				statusSportsData.getDetailSports().setRemark("");
				// Counters are sent as strings; the distance uses float formatting, so 1.5f is
				// sent as "1.5".
				statusSportsData.getDetailSports().setJibu(String.valueOf(mStepValue));
				statusSportsData.getDetailSports().setKaluli(String.valueOf(mCaloriesValue));
				statusSportsData.getDetailSports().setBuXing(String.valueOf(mDistanceValue));
				statusSportsData.getDetailSports().setPaoBu("20");
				statusSportsData.getDetailSports().setSportList(sportsList);
				// The request is tagged with TAG; its outcome arrives in listener or errorListener
				// below.
				getRequestManager().call(new InsertSportsDetailApi(statusSportsData, listener, errorListener, getActivity()), TAG);
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Sport sport = new Sport();
				sport.setSportType(radioChoose);
				// The wheel position indexes sportMinutes. The wheel's four labels are in the same
				// order, so both lists must change together. The default item is list.size() / 2 = 2,
				// which is 45.
				sport.setSportTime(sportMinutes[timePicker.getCurrentItem()]);

				// Matching depends on Sport.equals. A match is overwritten in place so the list
				// keeps its order; otherwise the entry is appended.
				if (sportsList.contains(sport)) {
					int index = sportsList.indexOf(sport);
					sportsList.set(index, sport);
				} else {
					sportsList.add(sport);
				}
				notifyDataChanged();
				setTopVisiable(View.VISIBLE);
				setBottomVisiable(View.GONE);
				// Clears the checked radio so the chooser grid shows no selection next time it
				// appears.
				sportAdapter2.setCurrentPosition(-1);

			}
		});
	}

	private void startStepService() {
		// Guarded by mIsRunning so the service is started only once while the flag says it runs.
		if (!mIsRunning) {
			Log.i(TAG, "[SERVICE] Start");
			mIsRunning = true;
			startService(new Intent(SportsActivity.this, StepService.class));
		}
	}

	private void bindStepService() {
		Log.i(TAG, "[SERVICE] Bind");
		// The two flags are distinct bits, so adding them equals OR-ing them; BIND_AUTO_CREATE
		// creates the service if it is not already running.
		bindService(new Intent(SportsActivity.this, StepService.class), mConnection, Context.BIND_AUTO_CREATE + Context.BIND_DEBUG_UNBIND);
	}

	/**
	 * Wheel adapter over the shared list; the item layout's text resource gets the label, and
	 * getItem also writes it into time_choose.
	 */
	private class TimePickerAdapter extends AbstractWheelTextAdapter {

		protected TimePickerAdapter(Context context) {
			super(context, R.layout.time_picker_custom, NO_RESOURCE);
			list = new ArrayList<String>();
			list.add("15分钟");
			list.add("30分钟");
			list.add("45分钟");
			list.add("60分钟");
			setItemTextResource(R.id.time2_monthday);
		}

		public int getCurrentTime() {
			// Middle index as the default: with four labels this is 4 / 2 = 2, the 45-minute
			// entry.
			return list.size() / 2;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView hour = (TextView) view.findViewById(R.id.time_choose);
			hour.setText(list.get(index));
			return view;
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return list.get(index);
		}
	}

	/**
	 * On connect the activity registers its callback and asks the service to reload settings; on
	 * disconnect mService is cleared, and resetValues checks that.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = ((StepService.StepBinder) service).getService();
			mService.registerCallback(mCallback);
			mService.reloadSettings();
		}

		public void onServiceDisconnected(ComponentName className) {
			mService = null;
		}
	};

	/**
	 * Forwards each reading to mHandler. Floats travel in the int arg1 scaled by 1000, e.g.
	 * distance 1.2345 becomes 1234; calories are truncated, so 87.9 becomes 87.
	 */
	private StepService.ICallback mCallback = new StepService.ICallback() {

		public void stepsChanged(int value) {
			mHandler.sendMessage(mHandler.obtainMessage(STEPS_MSG, value, 0));
		}

		public void paceChanged(int value) {
			mHandler.sendMessage(mHandler.obtainMessage(PACE_MSG, value, 0));
		}

		public void distanceChanged(float value) {
			mHandler.sendMessage(mHandler.obtainMessage(DISTANCE_MSG, (int) (value * 1000), 0));
		}

		public void speedChanged(float value) {
			mHandler.sendMessage(mHandler.obtainMessage(SPEED_MSG, (int) (value * 1000), 0));
		}

		@Override
		public void caloriesChanged(float value) {
			FCLog.d(this, "caloriesChanged value:" + value);
			mHandler.sendMessage(mHandler.obtainMessage(CALORIES_MSG, (int) value, 0));
		}
	};

	/**
	 * Created while the activity is constructed on the main thread, so messages are handled there
	 * and may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STEPS_MSG:
				mStepValue = msg.arg1;
				mStepValueView.setText("" + mStepValue);
				mStepValueViewEmpty.setText("" + mStepValue);

				break;
			case DISTANCE_MSG:
				// Undoes the scaling: arg1 1234 gives 1.234.
				mDistanceValue = msg.arg1 / 1000f;
				if (mDistanceValue <= 0) {
					mDistanceValueView.setText("0");
					mDistanceValueViewEmpty.setText("0");
				} else {
					// The small offset is added and the string cut to five characters. Example:
					// 1.234 becomes "1.234001", shown as "1.234"; 12.5 becomes "12.500001", shown
					// as "12.50".
					mDistanceValueView.setText(("" + (mDistanceValue + 0.000001f)).substring(0, 5));
					mDistanceValueViewEmpty.setText(("" + (mDistanceValue + 0.000001f)).substring(0, 5));
				}
				break;
			case CALORIES_MSG:
				mCaloriesValue = msg.arg1;
				if (mCaloriesValue <= 0) {
					mCaloriesValueView.setText("0");
					mCaloriesValueViewEmpty.setText("0");
				} else {
					// Positive values get the kilocalorie suffix; zero or less shows a bare "0".
					mCaloriesValueView.setText(mCaloriesValue + "千卡");
					mCaloriesValueViewEmpty.setText(mCaloriesValue + "千卡");
				}
				break;
			default:
				super.handleMessage(msg);
			}
		}

	};

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		mSettings = PreferenceManager.getDefaultSharedPreferences(this);
		mPedometerSettings = new PedometerSettings(mSettings);
		// The weight is written with commit, which is synchronous, before the service is started
		// or bound below.
		mSettings.edit().putString("body_weight", String.valueOf(DataSource.getInstance().getPrefStore().getWeight())).commit();
		mIsRunning = mPedometerSettings.isServiceRunning();
		// The service is started and bound when it is not running and a new start is flagged, only
		// bound when it runs, and otherwise left alone with mService null. After this, the
		// activity is bound exactly when mIsRunning is true.
		if (!mIsRunning && mPedometerSettings.isNewStart()) {
			startStepService();
			bindStepService();
		} else if (mIsRunning) {
			bindStepService();
		}
		
		// Compares the date to the saved "last_seen" time. On a new day the counters are reset and
		// the running flag is saved as false; otherwise the saved running flag is cleared.
		if (isNewDay()) {
			resetValues(true);
			if (mQuitting) {
				mPedometerSettings.saveServiceRunningWithNullTimestamp(false);
			} else {
				mPedometerSettings.saveServiceRunningWithTimestamp(false);
			}
		} else {
			mPedometerSettings.clearServiceRunning();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Builds both grids: the upper one lists recorded sports, and gridview2 offers the nine sport
	 * choices built from icons and names.
	 */
	public void initViews() {
		mGridView = (ItemGridView) findViewById(R.id.sports_gridview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		sportsAdapter = new SportsAddAdapter(this, sportsList);
		mGridView.setAdapter(sportsAdapter);
		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SportsActivity.this.finish();

			}
		});

		List<Object> listData = new ArrayList<Object>();
		// The loop is bounded by icons.length, so names and flags must have the same length and
		// order.
		for (int i = 0; i < icons.length; i++) {
			listData.add(new SportItem(names[i], icons[i]));
		}
		sportAdapter2 = new SportAdapter(this);
		sportAdapter2.setData(listData);
		gridview2.setAdapter(sportAdapter2);

	}

	private void notifyDataChanged() {
		sportsAdapter.notifyDataSetChanged();
	}

	private void setTitle() {
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("记录您的运动");
	}

	/**
	 * icons, names and flags are parallel arrays indexed by the chooser's grid position.
	 */
	private int[] icons = { R.drawable.radio_riding_selecter,
			R.drawable.radio_swimming_selecter,
			R.drawable.radio_fitness_selecter,
			R.drawable.radio_pingpang_selecter,
			R.drawable.radio_badminton_selecter,
			R.drawable.radio_skating_selecter, R.drawable.radio_youga_selecter,
			R.drawable.radio_dancing_selecter, R.drawable.radio_other_selecter
	};

	private String[] names = { "骑行", "游泳", "健身操", "乒乓球", "羽毛球", "滑轮", "瑜伽",
			"跳舞", "其它" };
	
	private int[] flags={Constants.SPORTS_TYPE_RIDING, Constants.SPORTS_TYPE_SWIMMING,
			Constants.SPORTS_TYPE_FITNESS, Constants.SPORTS_TYPE_PINGPANG,
			Constants.SPORTS_TYPE_BADMATION, Constants.SPORTS_TYPE_SKATING,
			Constants.SPORTS_TYPE_YOGA, Constants.SPORTS_TYPE_DANCING,
			Constants.SPORTS_TYPE_OTHER};

	class SportItem {
		public SportItem(String name, int icon) {
			this.name = name;
			this.icon = icon;
		}

		public String name;
		public int icon;
	}

	/**
	 * Chooser adapter; currentPosition -1 means no radio is checked.
	 */
	private class SportAdapter extends CLAdapter {

		class Holder extends ViewHolder {

			private RadioButton radiobutton;

			public Holder(Context context, int layoutId) {
				super(context, layoutId);
				radiobutton = (RadioButton) findViewById(R.id.item_sport_gridview2_radio);

			}

		}

		public SportAdapter(Context context) {
			super(context);
		}

		private int currentPosition = -1;

		public void setCurrentPosition(int position) {
			this.currentPosition = position;    
			this.notifyDataSetChanged();
		}

		@Override
		public View getViewNew(final int position, View convertView,
				ViewGroup parent) {
			Holder holder;
			// Recycled rows recover their Holder from the view tag set up by ViewHolder.
			if (convertView == null) {
				holder = new Holder(SportsActivity.this, R.layout.item_sport_gridview2);
				convertView = holder.getConvertView();
			} else {
				holder = (Holder) convertView.getTag();
			}

			SportItem item = (SportItem) getItem(position);
			holder.radiobutton.setText(item.name);
			holder.radiobutton.setCompoundDrawablesWithIntrinsicBounds(0,
					item.icon, 0, 0);

			// The checked state is set on every bind because a recycled row still carries its
			// previous state.
			if (position == currentPosition) {
				holder.radiobutton.setChecked(true);
			} else {
				holder.radiobutton.setChecked(false);
			}

			// A tap records the position, maps it through flags into radioChoose, and swaps the
			// summary for the time chooser.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					currentPosition = position;
					SportAdapter.this.notifyDataSetChanged();
					radioChoose = flags[position];

					setTopVisiable(View.GONE);
					setBottomVisiable(View.VISIBLE);
				}
			});

			return convertView;
		}
	};

	@Override
	protected void onPause() {
		Log.i(TAG, "[ACTIVITY] onPause");
		// Unbinds only when mIsRunning is true, which matches the cases where onResume bound the
		// service.
		if (mIsRunning) {
			unbindStepService();
		}
		if (mQuitting) {
			mPedometerSettings.saveServiceRunningWithNullTimestamp(mIsRunning);
		} else {
			mPedometerSettings.saveServiceRunningWithTimestamp(mIsRunning);
		}

		super.onPause();
	}

	private void unbindStepService() {
		Log.i(TAG, "[SERVICE] Unbind");
		if (mService != null) {
			// The callback is detached before unbinding so the service stops posting readings to
			// this screen's handler.
			mService.registerCallback(null);
		}
		unbindService(mConnection);
	}

	private boolean isNewDay() {
		Time time = new Time();
		time.setToNow();
		Time savedTime = new Time();
		// A missing "last_seen" defaults to 0, the epoch, which gives a date unlike today's, so it
		// counts as a new day.
		savedTime.set(mSettings.getLong("last_seen", 0));
		return time.monthDay != savedTime.monthDay || time.year != savedTime.year || time.month != savedTime.month;
	}

	private void resetValues(boolean updateDisplay) {
		// With a bound, running service the service resets itself. Otherwise the main labels are
		// zeroed, and when updateDisplay is true the stored "steps", "distance" and "calories" in
		// the "state" preferences are zeroed too.
		if (mService != null && mIsRunning) {
			mService.resetValues();
		} else {
			mStepValueView.setText("0");
			mDistanceValueView.setText("0");
			mCaloriesValueView.setText("0");

			SharedPreferences state = getSharedPreferences("state", MODE_PRIVATE);
			SharedPreferences.Editor stateEditor = state.edit();
			if (updateDisplay) {
				stateEditor.putInt("steps", 0);
				stateEditor.putFloat("distance", 0);
				stateEditor.putFloat("calories", 0);
				stateEditor.commit();
			}
		}
	}

	// 被服务器放回后，运动处理
	private Response.Listener<InsertSportsResult> listener = new Response.Listener<InsertSportsResult>() {

		@Override
		public void onResponse(InsertSportsResult response) {
			// The response body is not inspected; any success broadcasts StatusSuccessIntent
			// locally and closes the screen.
			mContextDelegate.sendLocalBroadcast(new StatusSuccessIntent());
			finish();
		}
	};
	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// The screen stays open with sportsList intact, so the user can submit again.
			Log.e(TAG, "InsertSportsDetailApi failed", error);
			Toast.makeText(SportsActivity.this, "提交失败，请重试", Toast.LENGTH_SHORT).show();
		}
	};
}
