/*
 * Service that runs UniRuntime's automatic client update check each time it is started, and hands
 * binding clients a small Binder whose getService returns that binder itself.
 */
package com.lannelix.tangqu.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.lannelix.tangqu.UniRuntime;

public class CheckClientUpdateService extends Service {

	private final CheckClientUpdateServiceBinder mBinder = new CheckClientUpdateServiceBinder();
	
	
	public CheckClientUpdateService(){
		super();
	}
	public IBinder onBind(Intent intent) {
		return mBinder;
	};
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		checkClientUpdate();
		return super.onStartCommand(intent, flags, startId ); 
	}
		
	private void checkClientUpdate()
	{
		UniRuntime.getInstance().autoCheckClientUpdate();
		Log.i("", "check update client services"); 
	}
	
	public class CheckClientUpdateServiceBinder extends Binder {

		public CheckClientUpdateServiceBinder() {
			super();
		}

		public CheckClientUpdateServiceBinder getService() {
			return this;
		}
	}
}
