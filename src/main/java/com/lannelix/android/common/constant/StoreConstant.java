/*
 * Returns paths of subfolders under the device store directory. Each call asks
 * FileUtils.mkdirIfNeed to create the folder before the path is returned.
 */
package com.lannelix.android.common.constant;

import com.lannelix.android.common.DeviceConfig;
import com.lannelix.android.common.util.FileUtils;

import java.io.File;

public class StoreConstant
{
    public static String getBitmapCompressDirectory()
    {
        return getDirectory(DeviceConfig.getInstance().getStoreDir()
                + "/bitmap_compress");
    }

    /**
     * The path string comes back unchanged whatever the mkdir call does.
     */
    private static String getDirectory(String dir)
    {
        FileUtils.mkdirIfNeed(new File(dir));
        return dir;
    }

    public static String getPhotoDirectory()
    {
        return getDirectory(DeviceConfig.getInstance().getStoreDir()
                + "/photo");
    }
}
