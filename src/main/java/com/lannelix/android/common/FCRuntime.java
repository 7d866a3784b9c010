/*
 * Keeps the app's runtime state: the current foreground activity, a UI Handler created alongside
 * it, and toast throttling. It reacts to network and HTTP failures by showing toasts or sending
 * the user to login. Update checks go through RequestManager with CheckAppUpdateApi. The response
 * listeners store a VersionInfo in the preference store and announce it by local broadcast, and
 * updateClient later opens its URL. Activities are expected to report themselves through
 * setCurrentActivity. Toasts, posted runnables and the 401 redirect depend on that activity being
 * set.
 */
package com.lannelix.android.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.error.ParseError;
import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.R;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.broadcast.StartUpdateClitentIntent;
import com.lannelix.android.common.broadcast.intent.VersionUpdatedIntent;
import com.lannelix.android.common.broadcast.intent.VersionUpdatedManualIntent;
import com.lannelix.android.common.constant.FCConstHelper;
import com.lannelix.android.common.data.VersionInfo;
import com.lannelix.android.common.datasource.FCDataSource;
import com.pelsalio.tangqu.net.HeaderCodeError;
import com.lannelix.android.common.exception.HttpStatusException;
import com.lannelix.android.common.network.api.CheckAppUpdateApi;
import com.lannelix.android.common.network.api.CheckAppUpdateResult;
import com.lannelix.android.common.network.http.RequestManager;
import com.lannelix.android.common.singleton.FCSingletonFactory;
import com.lannelix.android.common.util.FCActivityUtils;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.UniRuntime;

public abstract class FCRuntime {

  private static final long TOAST_INTERVAL = 2000;
  /**
   * Created through FCApplication.initRuntime, which getInstance calls while this is null.
   */
  protected static FCRuntime instance;
  public static final int HAVE_VERSION_UPDATE_FLAG = 0; 
  public static final int NO_VERSION_UPDATE_FLAG = 1;
  
  private FCActivity currentActivity;
  private long lastTimeToast;
  private Handler uiHandler;
  /**
   * Shared by the update-check calls and read later by manualRespListener when the response
   * arrives. With overlapping checks, the value from the latest call is the one in effect.
   */
  private boolean autoUpdate = false;

  private FCDataSource getDataSource() {
    return FCDataSource.getInstance();
  }

  private FCApplication getApp() {
    return FCApplication.getInstance();
  }

  public static FCRuntime getInstance() {
    if (instance == null) {
      FCApplication.getInstance().initRuntime();
    }
    return instance;
  }

  public abstract boolean isUserLogin();
  public abstract String getLoginUserIdentity();
  public abstract void startNotifyService();
  public abstract void stopNotifyService();

  private String getString(int resId) {
    return getApp().getString(resId);
  }

  private void toast(int resId) {
    toast(getString(resId));
  }

  /**
   * Shows only while an activity is resumed, on the main thread, and at least 2000 ms after the
   * last shown toast. Example: shown at t=1000, a toast at t=2500 is dropped (1500 ≤ 2000), and
   * one at t=3100 is shown (2100 > 2000). lastTimeToast starts at 0, so the first toast passes.
   */
  private void toast(String message) {
    if (isCurrentlyForgeGround()) {
      if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
        long now = System.currentTimeMillis();
        if (now - lastTimeToast > TOAST_INTERVAL) {
          UIUtils.toast(message);
          lastTimeToast = now;
        }
      }
    }
  }

  Response.Listener<CheckAppUpdateResult> manualRespListener = new Response.Listener<CheckAppUpdateResult>() {
    @Override
    public void onResponse(CheckAppUpdateResult response) {
      Log.i("client update", "client update manualRespListener");
      if (response != null) {
        // Any status other than NO_VERSION_UPDATE_FLAG (1) counts as a new version. The toasts in
        // this listener call UIUtils directly and skip the throttle and foreground check.
        if (response.getStatus() != NO_VERSION_UPDATE_FLAG) {
          VersionInfo versionInfo = new VersionInfo();
          versionInfo.setChangeLog(response.getChangeLog());
          versionInfo.setCurrentVersion(response.getVersionNumber());
          versionInfo.setHasNewVersion(true);
          versionInfo.setUrl(response.getDownloadUrl());
          getDataSource().getPrefStore().saveVersionInfo(versionInfo);
          VersionUpdatedManualIntent localVersionUpdatedIntent = new VersionUpdatedManualIntent();
          LocalBroadcastManager.getInstance(FCApplication.getInstance()).sendBroadcast(localVersionUpdatedIntent.getWrappedIntent());
        } else {
          // A "no update" result is announced only for a user-started check. A null response is
          // always announced.
          if (!autoUpdate) {
            UIUtils.toast(R.string.no_version_update);              
          }
        }
      }else {
        UIUtils.toast(R.string.no_version_update);
      }
      if (response != null) {
        Log.i("check update","check update response.getVersionId()" + response.getVersionId());
      }
    }
  };
  
  Response.Listener<CheckAppUpdateResult> respListener = new Response.Listener<CheckAppUpdateResult>() {
    @Override
    public void onResponse(CheckAppUpdateResult response) {
      // Unlike manualRespListener, this listener ignores the status and treats every non-null
      // response as a new version.
      if (response != null) {
        VersionInfo versionInfo = new VersionInfo();
        versionInfo.setChangeLog(response.getChangeLog());
        versionInfo.setCurrentVersion(response.getVersionNumber());
        versionInfo.setHasNewVersion(true);
        versionInfo.setUrl(response.getDownloadUrl());
        getDataSource().getPrefStore().saveVersionInfo(versionInfo);
        VersionUpdatedIntent localVersionUpdatedIntent = new VersionUpdatedIntent();
        LocalBroadcastManager.getInstance(FCApplication.getInstance()).sendBroadcast(localVersionUpdatedIntent.getWrappedIntent());
      }
    }
  };
  
  
  Response.ErrorListener errorListener = new Response.ErrorListener() {
    @Override
    public void onErrorResponse(VolleyError paramVolleyError) {
      Log.i("client update", "client update error");
    }
  };
  
  public void checkClientUpdate() {
    RequestManager.getInstance().call(new CheckAppUpdateApi(respListener, errorListener, null));
  }
 
  public void manualCheckClientUpdate() {
    autoUpdate = false;
    RequestManager.getInstance().call(new CheckAppUpdateApi(manualRespListener, errorListener, UniRuntime.getInstance().getCurrentActivity()));
  }
  
  /**
   * Uses the manual listener with autoUpdate set, so a "no update" answer stays silent.
   */
  public void autoCheckClientUpdate() {
    
    Log.i("client update", "client update autoCheckClientUpdate");
    autoUpdate = true;
    RequestManager.getInstance().call(new CheckAppUpdateApi(manualRespListener, errorListener, null));
  }
  
  public FCActivity getCurrentActivity() {
    return currentActivity;
  }

  public boolean isCurrentlyForgeGround() {
    return (currentActivity != null) && (!currentActivity.isPaused());
  }

  public boolean isHomeActivity() {
    FCActivity localActivity = this.getCurrentActivity();
    return (localActivity != null) && (FCAppConfig.getInstance().getHomeActivityClass().isInstance(localActivity));
  }

  /**
   * 401 stops the notify service, toasts unless the login screen is already showing, logs out and
   * starts the login activity, so it needs currentActivity to be set. 500–599 report a server
   * error. Any other code, for example 404, shows the code in its message only when isNotOnline is
   * true, and otherwise shows a generic network error.
   */
  public void onHttpStatusCodeError(HttpStatusException paraHttpStatusException) {
    int statusCode = paraHttpStatusException.getStatusCode();
    if (statusCode == 401) {
      stopNotifyService();
      if (!FCAppConfig.getInstance().getLoginActivityClass().isInstance(currentActivity)) {
          toast(R.string.authentication_failed);
      }
      FCSingletonFactory.getInstance().getUserLogic().logout();
      Intent intent = new Intent(currentActivity, FCAppConfig.getInstance().getLoginActivityClass());
      currentActivity.startActivity(intent);
    } else if ((statusCode >= 500) && (statusCode < 600)) {
      toast(R.string.tip_load_failed_server_error);
    } else {
      if (FCAppConfig.getInstance().isNotOnline()) {
          String message = getString(R.string.network_error_with_status_code);
          toast(String.format(message, statusCode));
      } else {
          toast(R.string.tip_load_failed_network_error);
      }
    }
  }
  
  public void onHeaderStatuscodeError(HeaderCodeError error) {
    toast(error.getMsg());
  }

  public void onParseError(ParseError paramParseError) {
    toast(R.string.parse_error);
  }

  public void onNetworkNotAvailable() {
    toast(R.string.network_not_available);
  }

  public void onNetworkStateChanged() {
    FCLog.d(this, "onNetworkStateChanged");
    // Recomputes DeviceConfig's cached network snapshot and description.
    DeviceConfig.getInstance().initNetworkInfo();
  }

  public void onRequestTimeout() {
    toast(R.string.tip_load_failed_network_error);
  }

  /**
   * Returns false, and logs, when no handler exists because no activity is set, or when the post
   * is refused.
   */
  public boolean postRunnable(Runnable paramRunnable) {
    boolean recult = false;
    if (uiHandler != null) {
      recult = uiHandler.post(paramRunnable);
    }
    if (!recult) {
      FCLog.e(this, "postRunnable failed");
    }
    return recult;
  }

  public boolean postRunnableDelayed(Runnable paramRunnable, long paramLong) {
    boolean bool = false;
    if (this.uiHandler != null) {
        bool = this.uiHandler.postDelayed(paramRunnable, paramLong);
    }
    return bool;
  }

  /**
   * new Handler() binds to the calling thread's Looper, so this must run on a thread that has one,
   * normally the main thread. Clearing the activity drops the handler, and later posts return
   * false.
   */
  public void setCurrentActivity(FCActivity fcActivity) {
    currentActivity = fcActivity;
    if (fcActivity != null) {
      uiHandler = new Handler();
    } else {
      uiHandler = null;
    }
  }

  public void setCurrentWindowBrightness(float value) {
    final FCActivity mFinalActivity = FCRuntime.getInstance().getCurrentActivity();
    if (mFinalActivity != null) {
      UIUtils.setWindowBrightness(mFinalActivity, value);
    }
  }
  
  public void showClientUpdateNotifcation() {
    long now = System.currentTimeMillis();
    // 864000000 ms is 10 days (864000000 / 86400000), measured from the stored time of the last
    // update notification.
    if (now - getDataSource().getPrefStore().getLastTimeShowUpdateNotification() > 864000000L) {
        VersionInfo versionInfo = getDataSource().getPrefStore().getVersionInfo();
        if (versionInfo != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(versionInfo.getUrl()));
            int textResId = FCConstHelper.getUIConst().notificationTextNewVersion(versionInfo.isSupported());
            getString(textResId);
            getApp();
            Intent[] offIntents = new Intent[1];
            offIntents[0] = intent;
        }
    }
  }
  
  /**
   * Opens the stored download URL, then clears the stored info so a second call does nothing. Then
   * broadcasts the start-update intent.
   */
  public void updateClient()
  {
    VersionInfo localVersionInfo = getDataSource().getPrefStore().getVersionInfo();
    if (localVersionInfo != null) {
      FCActivityUtils.openBrowser(getCurrentActivity(), localVersionInfo.getUrl());
      getDataSource().getPrefStore().saveVersionInfo(null);
      LocalBroadcastManager.getInstance(getApp()).sendBroadcast(new StartUpdateClitentIntent().getWrappedIntent());
    }
  }
  
}
