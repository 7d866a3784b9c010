/*
 * Application class that records the application context, builds one Baidu LocationClient at
 * creation and forwards each location fix to a listener that screens can swap in. The init hooks
 * inherited from FCApplication call the init methods of AppConfig, DataSource, UniRuntime and
 * SingletonFactory. A friend list is kept on the application object behind synchronized accessors
 * so it can be shared between screens.
 */
package com.lannelix.tangqu;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.pelsalio.tangqu.interfaces.TqLocationListener;
import com.lannelix.android.common.FCApplication;
import com.lannelix.tangqu.activity.MainTabActivityNew;
import com.lannelix.tangqu.data.FriendInfo;
import com.lannelix.tangqu.datasource.DataSource;
import com.lannelix.tangqu.singleton.SingletonFactory;

import java.util.List;

public class UniApplication extends FCApplication {
	/**
	 * Set in onCreate; context() returns null before then.
	 */
	private static Context _context;
	public static final int PAGE_SIZE = 10;
    private LocationClient mLocationClient;
    private MyLocationListener mMyLocationListener;
    private List<FriendInfo> friendList;
	
	/**
	 * Casts the instance held by FCApplication.
	 */
	public static UniApplication getInstance() {
		return (UniApplication)FCApplication.getInstance();
	}
	
   /**
    * Synchronized on the class, which differs from the instance lock used by the friend list
    * accessors.
    */
   public static synchronized UniApplication context() {
	   return (UniApplication) _context;
   }
	
	@Override
	public void onCreate() {
        super.onCreate();
        _context = getApplicationContext();
        // The client is built before any activity starts, so getLocationClient normally returns it
        // without rebuilding.
        initLoctionClient();

        Log.d(UniApplication.class.getSimpleName(), "onCreate");
    }

    /**
     * Holds only one listener; setting a new one replaces the previous, and setting null silences
     * forwarding.
     */
    private TqLocationListener mTqLocationListener;

    public void setTqLocationListener(TqLocationListener listener) {
        mTqLocationListener = listener;
    }

    public LocationClient getLocationClient(){
    	// Rebuilds the client lazily if it is missing, applying the same listener and options.
    	if (mLocationClient == null) {
			initLoctionClient();
		}
    	return mLocationClient;
    }

    private void initLoctionClient(){
    	mLocationClient = new LocationClient(getApplicationContext());
        // The listener object is created once and reused by each client built here.
        if (mMyLocationListener == null)
        	mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        // Options are applied after the listener is registered.
        initLocation();
    }
    
    private void initLocation(){
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("gcj02");//设置返回的定位结果坐标系
        // The interval is in milliseconds, so 10000 asks for a fix about every 10 seconds.
        int span=10000;
        option.setScanSpan(span);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//设置需要地址信息
        mLocationClient.setLocOption(option);
    }
    
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null fixes, and fixes arriving while no listener is set, are dropped.
            if (location != null && mTqLocationListener != null){
            	mTqLocationListener.onLocationReceived(location);
            }
        }

    }

	@Override
	public Class<? extends Activity> getHomeActivityClass() {
		return MainTabActivityNew.class;
	}

	@Override
	public void initAppConfig() {
		AppConfig.init();
	}

	@Override
	public void initDataSource() {
		DataSource.init();
	}

	@Override
	public void initRuntime() {
		UniRuntime.init();
	}

	@Override
	public void initSingletonFactory() {
		SingletonFactory.init();
	}
	
	/**
	 * The list reference is handed out as is, so callers share and can change the same list.
	 */
	public synchronized List<FriendInfo> getFriendList() {
        return friendList;
    }

	public synchronized void setFriendList(List<FriendInfo> friendList) {
        this.friendList = friendList;
    }

}
