/*
 * Records the day's pedometer readings for a zone post. onResume starts and binds the step
 * service, whose callback posts step, distance and calorie readings to mHandler. mHandler updates
 * the views and the string fields that the submit later sends. onPause unbinds and saves the
 * running flag through PedometerSettings. isNewDay compares the last-seen time from
 * PedometerSettings with the current date and resets the counts when the date has changed.
 * Publishing sends the latest values plus an optional location chosen on another screen; on
 * success it flags the zone list for refresh and closes.
 */
package com.pelsalio.tangqu.ui.aty;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.format.Time;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseActivity;
import com.pelsalio.tangqu.model.LocationInfo;
import com.pelsalio.tangqu.net.RequestParams;
import com.pelsalio.tangqu.net.RequestUtil;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Locale;

import name.bagi.levente.pedometer.PedometerSettings;
import name.bagi.levente.pedometer.StepService;

public class ZoneSportAty extends BaseActivity {

  @ViewInject(R.id.action_bar) private CWActionBar actionBar;
  @ViewInject(R.id.tv_step_value) private TextView tvStep; // 步数
  @ViewInject(R.id.tv_distance_value) private TextView tvDistance; // 距离
  @ViewInject(R.id.tv_calories_value) private TextView tvCaloriesValue; // 卡路里
  @ViewInject(R.id.tv_location) private TextView tvLocation;
  @ViewInject(R.id.layout_location) private View layoutLocation; // 位置
  
  /**
   * Null until a location is chosen; while it is null the submit leaves out the coordinates and
   * the place name.
   */
  private LocationInfo selectedLocation = null;
  private static final int request_code_choose_location = 2;
  /**
   * Message codes for mHandler; PACE and SPEED messages are posted but fall through to the default
   * branch.
   */
  private static final int STEPS_MSG = 1;
  private static final int PACE_MSG = 2;
  private static final int DISTANCE_MSG = 3;
  private static final int SPEED_MSG = 4;
  private static final int CALORIES_MSG = 5;
  /**
   * Latest readings as strings, sent on submit; they stay null until the first reading or reset
   * sets them.
   */
  private String mStepVal;
  private String mDistanceVal;
  private String mKCalVal;
  private String mBigCaloVal;

  /**
   * Read from PedometerSettings in onResume and set to true when this screen starts the service;
   * it decides whether onPause unbinds.
   */
  private boolean mIsRunning;
  private StepService mService;
  /**
   * Chooses which PedometerSettings save call onPause makes.
   */
  private boolean mQuitting = false;
  
  @Override
  public int getLayoutId() {
    return R.layout.activity_zone_sport;
  }

  @Override
  public void initWidget() {
    super.initWidget();
    actionBar.setTitle("记录您的运动");

    actionBar.setRightText("发布", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showDlogSend();
      }
    });
  }

  @Override
  public void initData() {
    super.initData();
  }

  @Override
  @OnClick({R.id.layout_location})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.layout_location:
        Intent chooseLocationIntent = new Intent(getActivity(), ChooseLocationAty.class);
        chooseLocationIntent.putExtra("selected_location", selectedLocation);
        startActivityForResult(chooseLocationIntent, request_code_choose_location);
        break;
    }
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == request_code_choose_location && resultCode == RESULT_OK) {
      if (data != null) {
        selectedLocation = (LocationInfo) data.getSerializableExtra("selected_location");
        // Shows the default label when the returned location is null, and marks the layout
        // selected only when a location is set.
        tvLocation.setText(selectedLocation != null ? selectedLocation.getLocationName() : "我的位置");
        layoutLocation.setSelected(selectedLocation != null);// 用于设置标志图标状态
      }
    }
  }

  private void showDlogSend() {
    // Submits only when the step string converts to a non-zero number, with 0 passed to
    // StringUtils.toInt as the default.
    if (StringUtils.toInt(mStepVal, 0) == 0) {
      AppContext.showToast("步数为0,无法记录");
    } else {
      submitZoneSport();
    }
  }

  private void submitZoneSport() {
    showLoadDialog("正在提交...");
    RequestParams params = new RequestParams();
    params.add("user_id", AppContext.getInstance().getCurrentUserId());
    params.add("steps", mStepVal);
    params.add("gongli", mDistanceVal);
    // "qianjiao" takes the kilojoule string and "daka" the kilocalorie string, both built in the
    // CALORIES branch.
    params.add("qianjiao", mBigCaloVal);
    params.add("daka", mKCalVal);
    if (selectedLocation != null) {
      params.add("longitude", selectedLocation.getLocation().lng);
      params.add("latitude", selectedLocation.getLocation().lat);
      params.add("location", selectedLocation.getLocationName());
    }
    RequestUtil.newInstance().submitZoneSport(params, getActivity(), getRequestTag(),
        new Response.Listener<String>() {
          @Override
          public void onResponse(String response) {
            hideLoadDialog();
            AppContext.putRefreshStatus("ZONE_LIST_TAB", true);
            AppContext.getInstance().setNeedGotoZone(true); 
            finish();
          }
        }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            hideLoadDialog();
            AppContext.showToast("提交失败");
          }
        });

  }

  /**
   * On connect it registers mCallback so readings reach mHandler, reloads the service settings,
   * and resets the counts when the date has changed.
   */
  private ServiceConnection mConnection = new ServiceConnection() {
    public void onServiceConnected(ComponentName className, IBinder service) {
      mService = ((StepService.StepBinder) service).getService();
      mService.registerCallback(mCallback);
      mService.reloadSettings();
      if (isNewDay()) {
        resetValues(true);
      }
    }

    public void onServiceDisconnected(ComponentName className) {
      mService = null;
    }
  };

  /**
   * Float readings are multiplied by 1000 and cast to fit the int message argument, which keeps
   * three decimals. The handler divides back, so 1.2345 becomes 1234 and is shown as 1.234.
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

    public void caloriesChanged(float value) {
      mHandler.sendMessage(mHandler.obtainMessage(CALORIES_MSG, (int) (value * 1000), 0));
    }
  };

  @SuppressLint("HandlerLeak")
  private Handler mHandler = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case STEPS_MSG:
          mStepVal = (String.valueOf(msg.arg1));
          tvStep.setText(mStepVal);
          break;
        case DISTANCE_MSG:
          // Formatting with Locale.US keeps a dot as the decimal mark, so parseFloat can read the
          // string back. A zero or negative distance is shown and stored as "0".
          float tmpDistance = (float) msg.arg1 / 1000;
          mDistanceVal = (String.format(Locale.US, "%.3f", tmpDistance));
          if (Float.parseFloat(mDistanceVal) <= 0) {
            mDistanceVal = "0";
            tvDistance.setText("0");
          } else
            tvDistance.setText(mDistanceVal);
          break;
        case CALORIES_MSG:
          float tmpKCal = (float) msg.arg1 / 1000;
          // Converts kilocalories to kilojoules by the factor 4.186, so 2 kCal gives "8.372". The
          // label shows only the integer part, "2kCal".
          float tmpBigCal = tmpKCal * 4.186f;

          mKCalVal = (String.format(Locale.US, "%.3f", tmpKCal));
          mBigCaloVal = String.format(Locale.US, "%.3f", tmpBigCal);

          tvCaloriesValue.setText(((int) tmpKCal) + "kCal");
          // Only the kilocalorie string is set to "0" when it is zero or below; the kilojoule
          // string keeps its formatted value.
          if (Float.parseFloat(mKCalVal) <= 0) {
            mKCalVal = ("0");
          }
          break;
        default:
          super.handleMessage(msg);
      }
    }

  };

  @Override
  protected void onResume() {
    super.onResume();
    // Resets the counts on a date change, then binds the service in either case, starting it first
    // when it is not running.
    mIsRunning = PedometerSettings.isServiceRunning();
    if (isNewDay()) {
      resetValues(true);
    }

    if (!mIsRunning) {
      startStepService();
      bindStepService();
    } else if (mIsRunning) {
      bindStepService();
    }
  }

  @Override
  protected void onPause() {
    // Unbinds only when the flag says the service is running.
    if (mIsRunning) {
      unbindStepService();
    }

    if (mQuitting) {
      PedometerSettings.saveServiceRunningWithNullTimestamp(mIsRunning);
    } else {
      PedometerSettings.saveServiceRunningWithTimestamp(mIsRunning);
    }
    super.onPause();
  }

  private boolean isNewDay() {
    Time curTime = new Time();
    curTime.setToNow();
    Time saveTime = new Time();
    saveTime.set(PedometerSettings.getLastSeen());

    // A change in day, month or year counts as a new day, so the 5th of two different months is
    // treated as different days.
    return ((curTime.monthDay != saveTime.monthDay) || (curTime.year != saveTime.year) || (curTime.month != saveTime.month));
  }

  private void resetValues(boolean updateDisplay) {
    // When the service is bound and running, the service resets its own counts. Otherwise the
    // fields and views are set to zero here. The "state" preferences are cleared only when
    // updateDisplay is true.
    if (mService != null && mIsRunning) {
      mService.resetValues();
    } else {
      mStepVal = ("0");
      mDistanceVal = ("0");
      mKCalVal = ("0");
      mBigCaloVal = ("0");

      tvStep.setText("0");
      tvDistance.setText("0");
      tvCaloriesValue.setText("0kCal");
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

  /**
   * Setting the flag before startService makes onPause unbind the connection created right after.
   */
  private void startStepService() {
    if (!mIsRunning) {
      mIsRunning = true;
      startService(new Intent(this, StepService.class));
    }
  }

  /**
   * BIND_AUTO_CREATE creates the service if needed; adding the flags gives the same result as
   * OR-ing them, because they are distinct bits.
   */
  private void bindStepService() {
    bindService(new Intent(this, StepService.class), mConnection, Context.BIND_AUTO_CREATE
        + Context.BIND_DEBUG_UNBIND);
  }

  private void unbindStepService() {
    if (mService != null) {
      // Clearing the callback before unbinding stops readings from reaching mHandler.
      mService.registerCallback(null);
    }
    unbindService(mConnection);
  }
}
