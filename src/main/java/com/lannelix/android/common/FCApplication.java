/*
 * Base Application for the app, exposing the running instance through a static accessor that
 * throws IllegalStateException until onCreate has stored it. On creation it registers an app-wide
 * local broadcast receiver. That receiver's filter is built by initBroadcastFilter and
 * unregistered in onTerminate. Incoming broadcasts are passed to onBroadcast, which subclasses may
 * extend. The abstract init methods are the hooks that the FCAppConfig and FCRuntime accessors
 * call to create their singletons.
 */
package com.lannelix.android.common;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.lannelix.android.common.broadcast.BroadcastConfig;
import com.lannelix.android.common.constant.FCBroadcastConst;

public abstract class FCApplication extends Application implements BroadcastConfig.BroadcastCallback {
  
  private BroadcastReceiver appScopeReceiver;
  private static FCApplication instance;
  
  public static FCApplication getInstance() {
    checkInstance();
    return instance;
  }
  
  private static void checkInstance() {
    if (instance == null) {
      throw new IllegalStateException("Application not created yet!");
    }
  }
  
  public abstract Class<? extends Activity> getHomeActivityClass();
  
  /**
   * Subclasses that add actions should call super so START_UPDATE_CLIENT stays in the filter.
   */
  protected void initBroadcastFilter(IntentFilter intentFilter) {
      intentFilter.addAction(FCBroadcastConst.START_UPDATE_CLIENT);
  };
  
  public abstract void initDataSource();
  
  public abstract void initRuntime();
  
  public abstract void initSingletonFactory();
  
  public abstract void initAppConfig();
  
  /**
   * When the update-start action arrives, removes the notification with id 1.
   */
  public void onBroadcast(Intent intent) {
      if (intent.getAction().equals(FCBroadcastConst.START_UPDATE_CLIENT)) {
          NotificationManager vNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
          vNotificationManager.cancel(1);
      }
  }

  public void onCreate() {
    super.onCreate();
    Log.d("FCApplication", "onCreate");
    appScopeReceiver = new FCApplicationBroadcastReceiver(this);
    IntentFilter intentFilter = new IntentFilter();
    initBroadcastFilter(intentFilter);
    LocalBroadcastManager.getInstance(this).registerReceiver(appScopeReceiver, intentFilter);
    // Set after the receiver is registered. Code that calls getInstance earlier in onCreate gets
    // IllegalStateException.
    instance = this;
    Log.d("FCApplication", "instance:" + instance);
  }

  public void onTerminate() {
      super.onTerminate();
      LocalBroadcastManager.getInstance(this).unregisterReceiver(appScopeReceiver);
  }
  
  class FCApplicationBroadcastReceiver extends BroadcastReceiver {

      /**
       * The argument is ignored. As an inner class the receiver already reaches its enclosing
       * application through FCApplication.this.
       */
      public FCApplicationBroadcastReceiver(FCApplication app) {
      }

      @Override
      public void onReceive(Context context, Intent intent) {
          FCApplication.this.onBroadcast(intent);
      }
  }
}
