// Stand-in for the tjbaobao app framework: quiet close of streams.
package com.tjbaobao.framework.utils;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtil {
    // Null entries are skipped; a failing close is logged.
    public static void closeIO(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    LogUtil.exception(e);
                }
            }
        }
    }
}
