/*
 * Click handler that makes a back button act like the system back key on the Activity it was
 * created with.
 */
package com.lannelix.tangqu.widget.listener;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;

/** 
 * @类功能说明 ：返回键关闭Activity
 */
public class OnBackClickListener implements View.OnClickListener {

	/**
	 * Held weakly so this listener does not keep the Activity alive after it is destroyed.
	 */
	WeakReference<Context> contextRef;
	
	public OnBackClickListener(Context context) {
		this.contextRef = new WeakReference<Context>(context);
	}
	
	@Override
	public void onClick(View v) {
		Context context =contextRef.get();
		// Does nothing once the context has been collected or when it is not an Activity.
		if(context != null && context instanceof Activity) {
			((Activity)context).onBackPressed();
		}	
	}
	

}
