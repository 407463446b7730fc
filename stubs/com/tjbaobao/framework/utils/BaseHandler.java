// Stand-in for the tjbaobao app framework: Handler on the main thread that hands messages to a callback.
package com.tjbaobao.framework.utils;

import android.os.Handler;
import android.os.Looper;

public class BaseHandler extends Handler {
    public BaseHandler(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }
}
