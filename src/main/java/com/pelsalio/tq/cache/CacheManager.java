/*
 * Stores and loads single Java-serialized objects in named files within the app's private file
 * area. Methods report failure by return value instead of throwing: saveObject returns false and
 * readObject returns null.
 */
package com.pelsalio.tq.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class CacheManager {

    /**
     * 保存对象
     */
    public static boolean saveObject(Context context, Serializable ser, String file) {
        // Overwrites any existing file of that name; any exception while writing yields false.
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = context.openFileOutput(file, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(ser);
            oos.flush();
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Close failures are ignored, including on a stream that was never opened. The object
            // stream is closed before the file stream it wraps.
            try {
                oos.close();
            } catch (Exception e) {
            }
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 读取对象
     */
    public static Serializable readObject(Context context, String file) {
        // A missing file or a null context returns null without opening anything.
        if (!isExistDataCache(context, file)) {
            return null;
        }
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = context.openFileInput(file);
            ois = new ObjectInputStream(fis);
            return (Serializable) ois.readObject();
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
            // 反序列化失败 - 删除缓存文件
            if (e instanceof InvalidClassException) {
                // Only an InvalidClassException, raised when the stored class no longer matches,
                // removes the file; other read errors leave it in place.
                File data = context.getFileStreamPath(file);
                data.delete();
            }
        } finally {
            try {
                ois.close();
            } catch (Exception e) {
            }
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * 判断缓存是否存在
     */
    public static boolean isExistDataCache(Context context, String cachefile) {
        // Returns false for a null context instead of throwing.
        boolean exist = false;
        if (context == null) {
            return exist;
        }
        File data = context.getFileStreamPath(cachefile);
        if (data != null) {
            if (data.exists()) {
                exist = true;
            }
        }
        return exist;
    }
}
