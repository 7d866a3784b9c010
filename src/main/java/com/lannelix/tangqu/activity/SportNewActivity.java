/*
 * Shows today's pedometer steps, distance and calories and publishes them as a sport status. While
 * visible it binds to StepService, whose callbacks post to mHandler, which feeds showValues.
 * showValues keeps mSteps, mDistance and mCalories, the values submit sends. On pause it swaps in
 * IDLE_CALLBACK, unbinds and saves the running state; on resume or connect, a change of day resets
 * the counts. Friends and place come back from their chooser screens in onActivityResult.
 */
package com.lannelix.tangqu.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.format.Time;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.R;
import com.lannelix.android.common.fragment.dialog.ProgressDialogFragment;
import com.pelsalio.app.utils.JsonMapper;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.broadcast.StatusSuccessIntent;
import com.lannelix.tangqu.data.FriendInfo;
import com.lannelix.tangqu.data.LocationInfo;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.network.api.AddSportStatusApi;
import com.lannelix.tangqu.network.param.AddSportStatusParam;
import com.lannelix.tangqu.network.result.AddSportResult;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import name.bagi.levente.pedometer.PedometerSettings;
import name.bagi.levente.pedometer.StepService;

/**
 * 记录您的运动: today's steps, distance and calories from the pedometer StepService, with the
 * friends who were along and a place, published as a sport status.
 */
public class SportNewActivity extends BaseActivity {
    private static final String TAG = SportNewActivity.class.getSimpleName();
    /**
     * The request codes tell the two chooser results apart in onActivityResult.
     */
    private static final int request_code_choose_friend = 1;
    private static final int request_code_choose_location = 2;
    /**
     * Message kinds for mHandler; only their being different matters.
     */
    private static final int STEPS_MSG = 1;
    private static final int DISTANCE_MSG = 3;
    private static final int CALORIES_MSG = 5;

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.tv_step_value)
    private TextView tvStep;
    @ViewInject(R.id.tv_distance_value)
    private TextView tvDistance;
    @ViewInject(R.id.tv_calories_value)
    private TextView tvCalories;
    @ViewInject(R.id.layout_with_whom)
    private View layoutWithWhom;
    @ViewInject(R.id.tv_with_whom)
    private TextView tvWithWhom;
    @ViewInject(R.id.layout_location)
    private View layoutLocation;
    @ViewInject(R.id.tv_location)
    private TextView tvLocation;

    private int mSteps;
    /**
     * Kept as the "%.3f" strings showValues builds; mHandler parses them back to floats, and
     * submit sends them unchanged.
     */
    private String mDistance = "0";
    private String mCalories = "0";
    private List<FriendInfo> friendList = new ArrayList<FriendInfo>();
    /**
     * null means no place; set from ChooseLocationActivity's result.
     */
    private LocationInfo selectedLocation = null;

    private StepService mService;
    /**
     * True after every onResume, which always binds, so onPause always unbinds and saves it as
     * running.
     */
    private boolean mIsRunning;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sport_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields and wires the @OnClick method; must run before tvTitle is
        // used.
        ViewUtils.inject(this);
        tvTitle.setText("记录您的运动");
    }

    @OnClick({R.id.iv_back, R.id.layout_with_whom, R.id.layout_location, R.id.tv_right_title_view})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_with_whom:
                Intent chooseFriendIntent = new Intent(this, ChooseFriendActivity.class);
                // The result comes back under a different key, "friends", read in
                // onActivityResult.
                chooseFriendIntent.putExtra("selected_friends", JsonMapper.listToJson(friendList));
                startActivityForResult(chooseFriendIntent, request_code_choose_friend);
                break;
            case R.id.layout_location:
                Intent chooseLocationIntent = new Intent(this, ChooseLocationActivity.class);
                // null when no place is chosen, in which case ChooseLocationActivity ticks its
                // no-location row.
                chooseLocationIntent.putExtra("selected_location", selectedLocation);
                startActivityForResult(chooseLocationIntent, request_code_choose_location);
                break;
            case R.id.tv_right_title_view:
                // mSteps is the last count shown; zero steps blocks publishing.
                if (mSteps == 0) {
                    UIUtils.toast("步数为0,无法记录");
                } else {
                    submit();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser leaves the earlier picks and labels as they were.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == request_code_choose_friend) {
            friendList = JsonMapper.jsonToList(data.getStringExtra("friends"),
                    new TypeToken<List<FriendInfo>>() {
                    });
            // A missing or unreadable JSON result becomes an empty list, so later loops need no
            // null check.
            if (friendList == null) {
                friendList = new ArrayList<FriendInfo>();
            }
            StringBuilder nicks = new StringBuilder();
            for (int i = 0; i < friendList.size(); i++) {
                // Example: nicks A and B show as "A，B" with a full-width comma, while submit joins
                // usernames with a plain ",".
                nicks.append(i == 0 ? "" : "，").append(friendList.get(i).getNick());
            }
            // An empty list brings back the default prompt and unselects the row.
            tvWithWhom.setText(nicks.length() > 0 ? getString(R.string.with_whom, nicks) : "和我在一起的是");
            layoutWithWhom.setSelected(nicks.length() > 0);
        } else if (requestCode == request_code_choose_location) {
            // null, from the no-location row, brings back "我的位置".
            selectedLocation = (LocationInfo) data.getSerializableExtra("selected_location");
            tvLocation.setText(selectedLocation != null ? selectedLocation.getLocationName() : "我的位置");
            layoutLocation.setSelected(selectedLocation != null);
        }
    }

    private void submit() {
        AddSportStatusParam param = new AddSportStatusParam();
        param.setUser_id(UserLogic.getInstance().getLoginUserId());
        param.setJibu(String.valueOf(mSteps));
        param.setKaluli(mCalories);
        param.setBuxing(mDistance);
        // Usernames, comma separated, as the meal record sends them.
        StringBuilder together = new StringBuilder();
        for (int i = 0; i < friendList.size(); i++) {
            together.append(i == 0 ? "" : ",").append(friendList.get(i).getUsername());
        }
        param.setTogether(together.toString());
        // Location fields are sent only when the place has coordinates; otherwise none are set.
        if (selectedLocation != null && selectedLocation.getLocation() != null) {
            param.setLocation(selectedLocation.getLocationName());
            param.setLongitude(selectedLocation.getLocation().lng);
            param.setLatitude(selectedLocation.getLocation().lat);
        }
        // Both listeners dismiss this dialog, so it closes on success and on failure.
        mContextDelegate.showDialog(ProgressDialogFragment.class);
        getRequestManager().call(new AddSportStatusApi(param, new Response.Listener<AddSportResult>() {
            @Override
            public void onResponse(AddSportResult response) {
                mContextDelegate.dismissDialog(ProgressDialogFragment.class);
                // Tells other screens a status was published before this one closes.
                mContextDelegate.sendLocalBroadcast(new StatusSuccessIntent());
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mContextDelegate.dismissDialog(ProgressDialogFragment.class);
                UIUtils.toast("发布失败");
            }
        }, this), TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // PedometerSettings remembers whether the service was running at the last pause.
        mIsRunning = PedometerSettings.isServiceRunning();
        // Checked again in onServiceConnected, where the service itself can do the reset.
        if (isNewDay()) {
            resetValues();
        }
        if (!mIsRunning) {
            mIsRunning = true;
            startService(new Intent(this, StepService.class));
        }
        // The service arrives asynchronously in mConnection; until then the old values stay on
        // screen.
        bindService(new Intent(this, StepService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        if (mIsRunning) {
            if (mService != null) {
                mService.registerCallback(IDLE_CALLBACK);
            }
            unbindService(mConnection);
        }
        // Saves the running state with a timestamp that a later isNewDay compares against.
        PedometerSettings.saveServiceRunningWithTimestamp(mIsRunning);
        super.onPause();
    }

    private boolean isNewDay() {
        Time now = new Time();
        now.setToNow();
        Time saved = new Time();
        saved.set(PedometerSettings.getLastSeen());
        // Compares calendar day, month and year in local time; e.g. 23:59 and 00:01 count as
        // different days though two minutes apart.
        return now.monthDay != saved.monthDay || now.year != saved.year || now.month != saved.month;
    }

    /** A new day starts from zero: the service resets itself, else the kept counts are cleared. */
    private void resetValues() {
        if (mService != null && mIsRunning) {
            mService.resetValues();
        } else {
            SharedPreferences.Editor state = getSharedPreferences("state", MODE_PRIVATE).edit();
            state.putInt("steps", 0);
            state.putFloat("distance", 0);
            state.putFloat("calories", 0);
            // commit writes before returning, so the zeros are stored before the screen shows
            // them.
            state.commit();
            showValues(0, 0, 0);
        }
    }

    private void showValues(int steps, float distanceKm, float kcal) {
        mSteps = steps;
        // Locale.US keeps "." as the decimal mark so Float.parseFloat in mHandler can read it
        // back; e.g. 2.5 km becomes "2.500".
        mDistance = String.format(Locale.US, "%.3f", distanceKm);
        mCalories = String.format(Locale.US, "%.3f", kcal);
        tvStep.setText(String.valueOf(steps));
        // Shows "0" instead of "0.000" when the distance is zero or less.
        tvDistance.setText(distanceKm <= 0 ? "0" : mDistance);
        // Calories are truncated for display, e.g. 12.9 shows "12kCal" while submit sends
        // "12.900".
        tvCalories.setText(((int) kcal) + "kCal");
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The service is reached only through its binder; the callback is registered before
            // settings are reloaded.
            mService = ((StepService.StepBinder) service).getService();
            mService.registerCallback(mCallback);
            mService.reloadSettings();
            if (isNewDay()) {
                resetValues();
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            // Cleared so resetValues falls back to clearing the stored counts.
            mService = null;
        }
    };

    /** Floats travel as int arg1 scaled by 1000, e.g. 1.2345 km as 1234. */
    private StepService.ICallback mCallback = new StepService.ICallback() {
        public void stepsChanged(int value) {
            // Every update goes through mHandler, built with the activity on the main thread, so
            // the views are only touched there.
            mHandler.sendMessage(mHandler.obtainMessage(STEPS_MSG, value, 0));
        }

        // Pace and speed are not shown here.
        public void paceChanged(int value) {
        }

        public void distanceChanged(float value) {
            // The int cast drops anything past three decimals, e.g. 0.0019 km arrives as 1 and
            // shows as 0.001.
            mHandler.sendMessage(mHandler.obtainMessage(DISTANCE_MSG, (int) (value * 1000), 0));
        }

        public void speedChanged(float value) {
        }

        public void caloriesChanged(float value) {
            mHandler.sendMessage(mHandler.obtainMessage(CALORIES_MSG, (int) (value * 1000), 0));
        }
    };

    /** Kept by the service while this screen is away, so it holds nothing of the activity. */
    private static final StepService.ICallback IDLE_CALLBACK = new StepService.ICallback() {
        public void stepsChanged(int value) {
        }

        public void paceChanged(int value) {
        }

        public void distanceChanged(float value) {
        }

        public void speedChanged(float value) {
        }

        public void caloriesChanged(float value) {
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STEPS_MSG:
                    // Each message replaces one value and reuses the other two from the last
                    // showValues; e.g. DISTANCE_MSG with arg1 1234 shows 1.234 km.
                    showValues(msg.arg1, Float.parseFloat(mDistance), Float.parseFloat(mCalories));
                    break;
                case DISTANCE_MSG:
                    showValues(mSteps, msg.arg1 / 1000f, Float.parseFloat(mCalories));
                    break;
                case CALORIES_MSG:
                    showValues(mSteps, Float.parseFloat(mDistance), msg.arg1 / 1000f);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };
}
