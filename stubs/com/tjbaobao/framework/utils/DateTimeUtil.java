// Stand-in for the tjbaobao app framework: current date and time.
package com.tjbaobao.framework.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {
    // e.g. "2024-05-01 13:45:10" (19 characters).
    public static String getNowDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    // Milliseconds since the epoch.
    public static long getNowMsTime() {
        return System.currentTimeMillis();
    }
}
