/*
 * Collects device facts for the rest of the app through one lazily created shared instance: a
 * persistent device id, MAC and IP address, network type, storage directory, camera features and
 * screen size. Values that must survive restarts, such as the device id, MAC address and screen
 * size, are read from and written back to the preference store. Network details are cached in
 * fields and only refreshed when initNetworkInfo runs again. Application and window services come
 * from the running FCApplication and the current activity in FCRuntime.
 */
package com.lannelix.android.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lannelix.android.common.datasource.FCDataSource;
import com.lannelix.android.common.datasource.FCPrefStore;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.MD5Utils;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**用于设备相关属性获取*/
public class DeviceConfig {

  private static DeviceConfig me;
  private String networkDesc;
  /**
   * Resolved once on the first getStoreDir call while external storage is mounted, then reused.
   */
  private File EXTERNAL_DIR;
  /**
   * Last snapshot from initNetworkInfo; it stays stale until initNetworkInfo is called again.
   */
  private NetworkInfo networkInfo;

  private FCApplication getApp() {
    return FCApplication.getInstance();
  }

  public static DeviceConfig getInstance() {
    if (me == null) {
      me = new DeviceConfig();
    }
    return me;
  }

  /**
   * Queries the connectivity service only when no snapshot exists yet. A null result from the
   * system leaves the field null, so the next call queries again.
   */
  private NetworkInfo getNetworkInfo() {
    if (networkInfo == null) {
      initNetworkInfo();
    }
    return networkInfo;
  }

  private FCPrefStore getPreference() {
    return FCDataSource.getInstance().getPrefStore();
  }

  /**
   * Returns the id stored in preferences. On first call it derives the id as an MD5 of the MAC
   * address, falls back to ANDROID_ID when the MAC is empty or that hash is null, and stores the
   * result, so later calls keep the same value even if the MAC changes.
   */
  public String getDeviceId() {
    String deviceId = getPreference().getDeviceId();
    if (deviceId == null) {
      String macAddress = getMacAddress();
      deviceId = macAddress.length() > 0 ? MD5Utils.md5ToString(macAddress.getBytes()) : null;
      if (deviceId == null) {
        deviceId = MD5Utils.md5ToString(Settings.Secure.getString(getApp().getContentResolver(), Settings.Secure.ANDROID_ID).getBytes());
      }
      getPreference().saveDeviceId(deviceId);
    }
    return deviceId;
  }

  public DisplayMetrics getDisplayMetrics() {
    DisplayMetrics localDisplayMetrics = new DisplayMetrics();
    this.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
    return localDisplayMetrics;
  }

  /**
   * Scans interfaces in enumeration order and returns the first non-loopback address, which may be
   * IPv4 or IPv6. Upper-casing only changes hex letters in IPv6 text. Returns "" when nothing
   * matches or enumeration throws.
   */
  public String getLocalIpAddress() {
    try {
      List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
      for (NetworkInterface intf : interfaces) {
        List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
        for (InetAddress addr : addrs) {
          if (!addr.isLoopbackAddress()) {
            return addr.getHostAddress().toUpperCase();
          }
        }
      }
    } catch (Exception ex) {
      FCLog.e(this, ex);
    }
    return "";
  }

  /**
   * The MAC is cached in preferences once Wi-Fi reports one. A null from Wi-Fi is not stored, so
   * later calls ask again. Callers always get a String, "" when unknown, which is what getDeviceId
   * checks with length() > 0.
   */
  public String getMacAddress() {
    String macAddress = getPreference().getMacAddress();
    if (macAddress == null) {
      try {
        WifiManager wifiManager = (WifiManager) getApp().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        macAddress = wifiInfo.getMacAddress();
        if (macAddress != null) {
          getPreference().saveMacAddress(macAddress);
        }
      } catch (Throwable localThrowable) {
        FCLog.e(this, localThrowable);
      }
    }
    if (macAddress == null) {
      macAddress = "";
    }
    return macAddress;
  }

  /**
   * Triggers initNetworkInfo only when no description has been computed yet.
   */
  public String getNetworkDesc() {
    if (networkDesc == null) {
      initNetworkInfo();
    }
    return networkDesc;
  }
  
  public int getPlatformCode() {
    return Build.VERSION.SDK_INT;
  }
  
  /**
   * With external storage mounted, returns <external root>/Android/data/<package name>. mkdir
   * creates only that last level. Without mounted storage, returns the app's internal files
   * directory, so the result can change between calls as mount state changes.
   */
  public File getStoreDir() {
    File ret;
    if (hasSdCard()) {
      if (EXTERNAL_DIR == null) {
        EXTERNAL_DIR = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + FCAppConfig.getInstance().getPackageName());
        if (!EXTERNAL_DIR.exists()) {
          EXTERNAL_DIR.mkdir();
        }
      }
      ret = EXTERNAL_DIR;
    } else {
      ret = getApp().getApplicationContext().getFilesDir();
    }
    return ret;
  }

  /**
   * Prefers the current activity's window manager. Any exception, such as a NullPointerException
   * when no activity is set, falls back to the system window service.
   */
  public WindowManager getWindowManager() {
    WindowManager windowManager;
    try {
      windowManager = FCRuntime.getInstance().getCurrentActivity().getWindowManager();
    } catch (Exception e) {
      windowManager = (WindowManager) getApp().getSystemService(Context.WINDOW_SERVICE);
    }
    return windowManager;
  }
  
  public boolean hasCamera() {
    return getApp().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
  }

  public boolean hasCameraAutoFocus() {
    return getApp().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
  }

  /**
   * Read-only mounts (MEDIA_MOUNTED_READ_ONLY) do not count.
   */
  public boolean hasSdCard() {
    return Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState());
  }
  
  /**
   * Only an active, connected Wi-Fi network yields "wifi". No network, a disconnected one or any
   * other type all yield "mobile".
   */
  public void initNetworkInfo() {
    ConnectivityManager connectivityManager = (ConnectivityManager) getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
    networkInfo = connectivityManager.getActiveNetworkInfo();
    if ((networkInfo != null) && (networkInfo.isConnected()) && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)) {
      networkDesc = "wifi";
    } else {
      networkDesc = "mobile";
    }
    FCLog.i(this, "network = " + networkDesc);
  }

  public boolean isNetworkAvailable() {
    // Reads the cached snapshot, so the answer reflects the last initNetworkInfo call.
    return (getNetworkInfo() != null) && (getNetworkInfo().isConnected());
  }

  public boolean isWifiAvailable() {
    // Checks only the network type, not whether it is connected.
    return (getNetworkInfo() != null) && (getNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI);
  }
  
  public int getScreenHeight() {
    // A stored value of 600 is treated as not yet measured, so the display is queried and saved.
    // If the real height is 600, the display is queried on every call.
    if (getPreference().getScreenHeight() == 600) {
      getPreference().setScreenHeight(getWindowManager().getDefaultDisplay().getHeight());
    }
    return getPreference().getScreenHeight();
  }

  public int getScreenWidth() {
    // Same scheme as getScreenHeight, with 400 as the not-yet-measured width.
    if (getPreference().getScreenWidth() == 400) {
      getPreference().setScreenWidth(getWindowManager().getDefaultDisplay().getWidth());
    }
    return getPreference().getScreenWidth();
  }

}
