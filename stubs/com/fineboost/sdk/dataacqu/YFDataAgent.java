// Stand-in for the Fineboost (Yifan) data-acquisition SDK: nothing to start, so init reports
// success at once; no data is sent anywhere.
package com.fineboost.sdk.dataacqu;

import android.content.Context;

import com.fineboost.sdk.dataacqu.listener.AcquInitCallBack;

public class YFDataAgent {
    public static void init(Context context, AcquInitCallBack callBack) {
        callBack.onInitSuccess();
    }

    public static void setLogSwitch(boolean enabled) {
    }
}
