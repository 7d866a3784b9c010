// Stand-in for the Pedometer app's StepService (name.bagi.levente.pedometer, not served): a bound
// service that counts the steps the device's step sensor reports (TYPE_STEP_DETECTOR, else
// TYPE_STEP_COUNTER) and tells the registered callback the steps, pace, distance, speed and calories
// worked out from them. The counts are kept in the "state" preferences ("steps", "distance",
// "calories"); the body weight comes from the default preferences ("body_weight", kg).
package name.bagi.levente.pedometer;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;

public class StepService extends Service {

    public interface ICallback {
        void stepsChanged(int value);

        /** Steps per minute. */
        void paceChanged(int value);

        /** Kilometres. */
        void distanceChanged(float value);

        /** Kilometres per hour. */
        void speedChanged(float value);

        /** Kilocalories. */
        void caloriesChanged(float value);
    }

    public class StepBinder extends Binder {
        public StepService getService() {
            return StepService.this;
        }
    }

    private static final float STEP_LENGTH_KM = 0.0007f;
    /** Kilocalories a walker spends per kg of body weight and km walked. */
    private static final float KCAL_PER_KG_KM = 0.7f;

    private final IBinder mBinder = new StepBinder();
    private SensorManager mSensorManager;
    private ICallback mCallback;
    private float mBodyWeight = 60;
    private int mSteps;
    private float mDistance;
    private float mCalories;
    private int mPace;
    private float mSpeed;
    private long mLastStepTime;
    private float mCounterBase = -1;

    private final SensorEventListener mSensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            int steps;
            if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                // the counter counts since boot; only what it adds from here on is ours
                float count = event.values[0];
                steps = mCounterBase < 0 ? 0 : (int) (count - mCounterBase);
                mCounterBase = count;
            } else {
                steps = (int) event.values[0];
            }
            if (steps > 0) {
                onSteps(steps, event.timestamp / 1000000L);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        PedometerSettings.useIfUnset(PreferenceManager.getDefaultSharedPreferences(this));
        SharedPreferences state = getSharedPreferences("state", MODE_PRIVATE);
        mSteps = state.getInt("steps", 0);
        mDistance = state.getFloat("distance", 0);
        mCalories = state.getFloat("calories", 0);
        reloadSettings();
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        if (sensor == null) {
            sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        }
        if (sensor != null) {
            mSensorManager.registerListener(mSensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onDestroy() {
        mSensorManager.unregisterListener(mSensorListener);
        saveState();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void registerCallback(ICallback callback) {
        mCallback = callback;
    }

    /** Reads the body weight again and reports the current values. */
    public void reloadSettings() {
        String weight = PreferenceManager.getDefaultSharedPreferences(this).getString("body_weight", null);
        try {
            if (weight != null && Float.parseFloat(weight) > 0) {
                mBodyWeight = Float.parseFloat(weight);
            }
        } catch (NumberFormatException e) {
            // keeps the weight it had
        }
        report();
    }

    /** Starts the counts again from zero. */
    public void resetValues() {
        mSteps = 0;
        mDistance = 0;
        mCalories = 0;
        mPace = 0;
        mSpeed = 0;
        mLastStepTime = 0;
        saveState();
        report();
    }

    private void onSteps(int steps, long timeMillis) {
        float distance = steps * STEP_LENGTH_KM;
        mSteps += steps;
        mDistance += distance;
        mCalories += distance * mBodyWeight * KCAL_PER_KG_KM;
        if (mLastStepTime > 0 && timeMillis > mLastStepTime) {
            float minutes = (timeMillis - mLastStepTime) / 60000f;
            mPace = Math.round(steps / minutes);
            mSpeed = distance / (minutes / 60f);
        }
        mLastStepTime = timeMillis;
        saveState();
        report();
    }

    private void report() {
        if (mCallback != null) {
            mCallback.stepsChanged(mSteps);
            mCallback.paceChanged(mPace);
            mCallback.distanceChanged(mDistance);
            mCallback.speedChanged(mSpeed);
            mCallback.caloriesChanged(mCalories);
        }
    }

    private void saveState() {
        getSharedPreferences("state", MODE_PRIVATE).edit().putInt("steps", mSteps).putFloat("distance", mDistance)
                .putFloat("calories", mCalories).commit();
    }
}
