// Stand-in for the tjbaobao app framework: file helpers.
package com.tjbaobao.framework.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtil {
    public static void createFolder(String path) {
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static void delFileIfExists(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    // Writes the whole stream to path and closes the stream; a failure is logged.
    public static void copyFile(InputStream inputStream, String path) {
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(path);
            byte[] buffer = new byte[8192];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
        } catch (IOException e) {
            LogUtil.exception(e);
        } finally {
            CloseUtil.closeIO(inputStream, outputStream);
        }
    }

    public static class Reader {
        // The stream as UTF-8 text, or null if it cannot be read; the stream is closed.
        public static String readToText(InputStream inputStream) {
            try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int length;
                while ((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }
                return new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                LogUtil.exception(e);
                return null;
            } finally {
                CloseUtil.closeIO(inputStream);
            }
        }
    }

    // Logs how long the work between begin() and stop(tag) took.
    public static class CurrentTime {
        private static long beginTime;

        public static void begin() {
            beginTime = System.currentTimeMillis();
        }

        public static void stop(String tag) {
            LogUtil.i(tag + ": " + (System.currentTimeMillis() - beginTime) + " ms");
        }
    }
}
