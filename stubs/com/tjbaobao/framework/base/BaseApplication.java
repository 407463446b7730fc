// Stand-in for the tjbaobao app framework: holds the application context for the framework helpers.
package com.tjbaobao.framework.base;

import android.app.Application;
import android.content.Context;

public class BaseApplication {
    public static Context context;

    public static void init(Application application) {
        context = application;
    }

    public static Context getContext() {
        return context;
    }
}
