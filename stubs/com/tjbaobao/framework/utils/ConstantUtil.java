// Stand-in for the tjbaobao app framework: the app's storage folders.
package com.tjbaobao.framework.utils;

import com.tjbaobao.framework.base.BaseApplication;

import java.io.File;

public class ConstantUtil {
    // The app cache folder, ending with a separator.
    public static String getCachePath() {
        return BaseApplication.getContext().getCacheDir().getAbsolutePath() + File.separator;
    }

    // Private image folder under the app files folder; created on each call, ends with a separator.
    public static String getImageFilesPath() {
        String path = BaseApplication.getContext().getFilesDir().getAbsolutePath()
                + File.separator + "images" + File.separator;
        FileUtil.createFolder(path);
        return path;
    }

    // Image folder under the app's external files folder; created on each call, ends with a separator.
    public static String getImageAppPath() {
        String path = BaseApplication.getContext().getExternalFilesDir(null).getAbsolutePath()
                + File.separator + "images" + File.separator;
        FileUtil.createFolder(path);
        return path;
    }
}
