// Stand-in for the Fineboost (Yifan) data-acquisition SDK: nothing to start, so init reports
// success at once; events and user properties are not sent anywhere but kept in SENT, in order.
package com.fineboost.sdk.dataacqu;

import android.content.Context;

import com.fineboost.sdk.dataacqu.listener.AcquInitCallBack;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class YFDataAgent {
    /** What was sent: "event NAME {PARAMS}" or "property NAME=VALUE". */
    public static final List<String> SENT = new CopyOnWriteArrayList<>();

    public static void init(Context context, AcquInitCallBack callBack) {
        callBack.onInitSuccess();
    }

    public static void setLogSwitch(boolean enabled) {
    }

    public static void trackEvent(String eventName, Map<String, ?> params) {
        SENT.add("event " + eventName + " " + params);
    }

    public static void setUserProperty(String name, String value) {
        SENT.add("property " + name + "=" + value);
    }
}
