// Stand-in for the Baidu location SDK client, a device service. The fix comes from the system property
// "baidu.location" = "lat,lng,province,city,address" (default: a place in Shanghai; "none" = no fix). After
// start() it is delivered to the listeners on the main looper, then every scanSpan ms if scanSpan >= 1000,
// until stop(). It is a GPS fix when the option opens GPS, else a network fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String DEFAULT_FIX = "31.1880,121.4370,上海市,上海市,上海市徐汇区漕溪北路1号";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = fix();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(locate);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }

    public boolean isStarted() {
        return started;
    }

    private BDLocation fix() {
        String[] parts = System.getProperty("baidu.location", DEFAULT_FIX).split(",", 5);
        try {
            double latitude = Double.parseDouble(parts[0].trim());
            double longitude = Double.parseDouble(parts[1].trim());
            int type = option.openGps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
            if (!option.needAddress || parts.length < 5) {
                return new BDLocation(type, latitude, longitude, null, null, null);
            }
            return new BDLocation(type, latitude, longitude, parts[2].trim(), parts[3].trim(), parts[4].trim());
        } catch (RuntimeException e) {
            return new BDLocation(BDLocation.TypeNone, 0, 0, null, null, null);
        }
    }
}
