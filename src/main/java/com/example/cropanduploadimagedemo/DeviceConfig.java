/*
 * Lazily created singleton that answers device questions through the application instance: where
 * to store files, network state, local IP address, camera features and SDK level. Network details
 * are cached on first query and refreshed only when initNetworkInfo is called again. The store
 * directory is an app-named folder on external storage when that is mounted, and the app's
 * internal files directory otherwise.
 */
package com.example.cropanduploadimagedemo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 设备参数
 */
public class DeviceConfig {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static DeviceConfig me;
    private NetworkInfo networkInfo;
    /**
     * External store directory, built on first use and then reused.
     */
    private File EXTERNAL_DIR;
    private String networkDesc;

    private FCApplication getApp(){
        return FCApplication.getInstance();
    }
    
    /**
     * 单例
     */
    public static DeviceConfig getInstance() {
        if (me == null) {
            me = new DeviceConfig();
        }
        return me;
    }

    /**
     * 网络信息
     */
    private NetworkInfo getNetworkInfo() {

        // If there is no active network, networkInfo stays null, so every later call queries the
        // connectivity service again.
        if (networkInfo == null) {
            initNetworkInfo();
        }
        return networkInfo;
    }
    
    public String getLocalIpAddress() {  
		try {
			// Returns the first non-loopback address in enumeration order, which may be IPv4 or
			// IPv6. Upper-casing only changes the hex letters of an IPv6 address. It returns an
			// empty string when there is none or on any exception.
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
				for (InetAddress addr : addrs) {
					if (!addr.isLoopbackAddress()) {
						String sAddr = addr.getHostAddress().toUpperCase();
						return sAddr;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
    }    

    /**
     * 网络类型
     */
    public String getNetworkDesc() {
        // initNetworkInfo always sets networkDesc, so after the first call this value stays the
        // same until initNetworkInfo is called again.
        if (networkDesc == null) {
            initNetworkInfo();
        }
        return networkDesc;
    }

    /**
     * 系统平台
     */
    public int getPlatformCode() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 文件存储目录
     */
    public File getStoreDir() {

        File fileDir;

        if (hasSdCard()) {

            // The path is built once and reused on later calls. hasSdCard is still checked on
            // every call, so the internal directory is used whenever storage is unmounted.
            if (EXTERNAL_DIR == null) {
                EXTERNAL_DIR = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getApp().getApplicationContext().getPackageName());
                if (!EXTERNAL_DIR.exists()) {
                    EXTERNAL_DIR.mkdir();
                }
            }

            fileDir = EXTERNAL_DIR;

        } else {
            fileDir = getApp().getApplicationContext().getFilesDir();
        }

        return fileDir;
    }

    /**
     * 摄像头
     */
    public boolean hasCamera() {
        return getApp().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * 摄像头 自动对焦
     */
    public boolean hasCameraAutoFocus() {
        return getApp().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
    }

    /**
     * SD卡
     */
    public boolean hasSdCard() {

        return Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState());
    }

    /**
     * 初始化网络连接
     */
    public void initNetworkInfo() {
        ConnectivityManager con = (ConnectivityManager) getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = con.getActiveNetworkInfo();

        // Gives "wifi" only for a connected Wi-Fi network; a mobile network, a Wi-Fi network that
        // is not connected, or no network at all gives "mobile".
        if (networkInfo != null && networkInfo.isConnected()&& networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            networkDesc = "wifi";
        } else {
            networkDesc = "mobile";
        }
    }

    /**
     * 是否有网络
     */
    public boolean isNetworkAvailable() {
        return getNetworkInfo() != null && getNetworkInfo().isConnected();
    }

    /**
     * 是否有WIFI
     */
    public boolean isWifiAvailable() {
        // Checks only the network type, so unlike isNetworkAvailable it can be true for a Wi-Fi
        // network that is not connected.
        return getNetworkInfo() != null && getNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;
    }







}
