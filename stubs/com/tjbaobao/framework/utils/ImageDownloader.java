// Stand-in for the tjbaobao app framework: image loader settings (the app only configures them).
package com.tjbaobao.framework.utils;

public class ImageDownloader {
    private static int cacheSize;
    private static boolean isStrictMode;
    private static boolean isSizeStrictMode;

    // Memory cache size in bytes.
    public static void setCacheSize(int size) {
        cacheSize = size;
    }

    public static void setIsStrictMode(boolean strictMode) {
        isStrictMode = strictMode;
    }

    public static void setIsSizeStrictMode(boolean sizeStrictMode) {
        isSizeStrictMode = sizeStrictMode;
    }
}
