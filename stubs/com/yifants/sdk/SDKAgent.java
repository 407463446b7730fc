// Stand-in for the Yifan SDK's online parameters: no server, so no parameter has an online value.
package com.yifants.sdk;

public class SDKAgent {
    public static String getOnlineParam(String key) {
        return null;
    }
}
