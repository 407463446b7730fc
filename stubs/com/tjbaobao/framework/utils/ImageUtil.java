// Stand-in for the tjbaobao app framework: bitmap checks and saving.
package com.tjbaobao.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
    public static boolean isOk(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    // Whether the file exists and decodes as an image.
    public static boolean isOk(String path) {
        if (path == null || !new File(path).exists()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    // Writes the bitmap as PNG, creating the folder if needed; a failure is logged.
    public static void saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        File folder = file.getParentFile();
        if (folder != null) {
            folder.mkdirs();
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } catch (IOException e) {
            LogUtil.exception(e);
        } finally {
            CloseUtil.closeIO(outputStream);
        }
    }
}
