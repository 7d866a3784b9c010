/*
 * Holds app-wide settings taken from the package manifest: application info, package info,
 * meta-data values such as the vendor, and version code and name. Subclasses supply the activity
 * classes and flags. The shared instance is filled lazily: getInstance asks the running
 * FCApplication to run initAppConfig whenever the static field is still null. Application and
 * package info are looked up once and cached. Meta-data reads go through getAppInfo.
 */
package com.lannelix.android.common;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.IOUtils;

import java.io.InputStream;

import org.json.JSONObject;

/**app主要参数*/
public abstract class FCAppConfig {

  /**
   * Set from outside this class, through the FCApplication.initAppConfig path that getInstance
   * triggers.
   */
  protected static FCAppConfig instance;

  private ApplicationInfo applicationInfo;
  private PackageInfo packageInfo;
  private String vendor;

  private FCApplication getApp() {
    return FCApplication.getInstance();
  }

  public static FCAppConfig getInstance() {
    if (instance == null) {
      FCApplication.getInstance().initAppConfig();
    }
    return instance;
  }
  
  public abstract String getAppIndentity();

  public abstract Class<? extends FCActivity> getHomeActivityClass();
  public abstract Class<? extends FCActivity> getLoginActivityClass();
  public abstract Class<? extends FCActivity> getImageActivityClass();
  public abstract boolean isNotOnline();

  /**
   * Looked up with GET_META_DATA so metaData is filled. On NameNotFoundException the field stays
   * null, and the lookup is retried on the next call.
   */
  public ApplicationInfo getAppInfo() {
    if (applicationInfo == null) {
      try {
        applicationInfo  = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
    }
    return applicationInfo;
  }

  /**
   * Returns null when application info or its meta-data bundle is missing, or when the key is
   * absent.
   */
  public String getMetaValue(String paramString) {
    String str = null;
    ApplicationInfo applicationInfo = getAppInfo();
    Bundle bundle = null;
    if (applicationInfo != null) {
      bundle = applicationInfo.metaData;
    }
    if (bundle != null) {
      str = bundle.getString(paramString);
    }
    return str;
  }

  public PackageInfo getPackageInfo() {
    if (packageInfo == null) {
      try {
        packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
      } catch (PackageManager.NameNotFoundException e) {
        FCLog.e(this, e);
      }
    }
    return packageInfo;
  }

  public PackageManager getPackageManager() {
    return getApp().getPackageManager();
  }

  public String getPackageName() {
    return getApp().getPackageName();
  }

  public String getTaAppKey() {
    return getMetaValue("TA_APPKEY");
  }

  public String getVendor() {
    // A null result from getMetaValue is not cached, so a missing "vendor" key is looked up again
    // on each call.
    if (vendor == null) {
      vendor = getMetaValue("vendor");
    }
    return vendor;
  }

  /**
   * getPackageInfo can return null after a failed lookup, and then this dereference throws.
   */
  public int getVersionCode() {
    return getPackageInfo().versionCode;
  }

  public String getVersionName() {
    return getPackageInfo().versionName;
  }

  static {
    // Class initialization opens assets/config.json and parses it as JSON. Any failure is rethrown
    // as RuntimeException, so a missing or malformed file makes the first use of FCAppConfig fail.
    InputStream localInputStrem = null;
    try {
      localInputStrem = FCApplication.getInstance().getAssets().open("config.json");
      new JSONObject(IOUtils.toString(localInputStrem));
    } catch (Throwable throwable) {
      throw new RuntimeException(throwable);
    } finally {
      IOUtils.closeQuietly(localInputStrem);
    }
  }
  
}
