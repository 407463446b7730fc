// Stand-in for the tjbaobao app framework: image loader settings (the app only configures them;
// nothing reads them back, so they are not kept).
package com.tjbaobao.framework.utils;

public class ImageDownloader {
    // Memory cache size in bytes.
    public static void setCacheSize(int size) {
    }

    public static void setIsStrictMode(boolean strictMode) {
    }

    public static void setIsSizeStrictMode(boolean sizeStrictMode) {
    }
}
