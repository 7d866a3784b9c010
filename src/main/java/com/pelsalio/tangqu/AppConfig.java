/*
 * Stores app settings as a Java Properties file named app_config inside the app's private
 * app_config directory. AppConfig is a lazily built singleton that keeps the Context from its
 * first getAppConfig call. Every read reloads the whole file through get(). Every write (set,
 * remove) loads the file, changes the Properties in memory and rewrites the whole file through
 * setProps, so no value is cached between calls.
 */
package com.pelsalio.tangqu;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class AppConfig {

    private Context mContext;
    private static AppConfig appConfig;

    private static final String APP_CONFIG = "app_config";
    public static final String IS_FIR = "is_first";
    public static final String LOGIN_TYPE = "LOGIN_TYPE";
    public static final String notify_setting = "notify_setting";
    public final static String urlImgCache = "maintian/imageloader/Cache";
    public final static int PAGE_SIZE = 10;


    /**
     * Later calls return the same instance and ignore their context argument.
     */
    public static AppConfig getAppConfig(Context context) {
        if (appConfig == null) {
            appConfig = new AppConfig();
            appConfig.mContext = context;
        }
        return appConfig;
    }

    /**
     * 获取Preference设置
     * @return
     */
    public String get(String key) {
        Properties props = get();
        // Yields null when the key is not in the file.
        return (props != null) ? props.getProperty(key) : null;
    }

    /**
     * Never returns null: if the file is missing (as on first run) or cannot be read, the
     * exception is swallowed and the empty Properties is returned.
     */
    public Properties get() {
        FileInputStream fis = null;
        Properties props = new Properties();
        try {
            //读取app_config目录中的文件
            File dirConf = mContext.getDir(APP_CONFIG, mContext.MODE_PRIVATE);
            fis = new FileInputStream(dirConf.getPath() + File.separator + APP_CONFIG);
            props.load(fis);
        } catch (Exception e) {
        } finally {
            // fis is still null when opening failed, and the NullPointerException from close is
            // caught here.
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return props;
    }

    private void setProps(Properties p) {
        FileOutputStream fos = null;
        try {
            //把config建在（自定义）app_config的目录中
            File dirConf = mContext.getDir(APP_CONFIG, mContext.MODE_PRIVATE);
            File conf = new File(dirConf, APP_CONFIG);
            fos = new FileOutputStream(conf);
            // With a null comment, store writes only a timestamp line before the entries.
            p.store(fos, null);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Merges the two sets: keys in ps override stored ones, and other stored keys stay.
     */
    public void set(Properties ps) {
        Properties props = get();
        props.putAll(ps);
        setProps(props);
    }

    /**
     * 设置Preference缓存数据
     * @param key
     * @param value
     */
    public void set(String key, String value) {
        Properties props = get();
        props.setProperty(key, value);
        setProps(props);
    }

    /**
     * With no keys given, the file is rewritten unchanged.
     */
    public void remove(String... key) {
        Properties props = get();
        for (String k : key)
            props.remove(k);
        setProps(props);
    }
}
