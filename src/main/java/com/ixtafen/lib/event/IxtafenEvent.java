/*
 * Turns event parameters from a Bundle, a map or an AdEventInfo into a map of strings and passes
 * them to send. send logs the event and hands it to Umeng only when IxtafenCore has a context and
 * SdkManager allows Umeng analytics. Firebase events and user properties go straight to Firebase
 * Analytics. eventFirebase uses the caller's context, while setUserProperty is skipped when
 * IxtafenCore has no context yet.
 */
package com.ixtafen.lib.event;

import android.content.Context;
import android.os.Bundle;

import com.ixtafen.lib.core.IxtafenCore;
import com.ixtafen.lib.core.manager.SdkManager;
import com.ixtafen.lib.event.info.AdEventInfo;
import com.ixtafen.lib.log.IxtafenLog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件上报. Events go to Umeng analytics when it is linked and allowed; every event is also
 * written to the SDK log. Firebase-only events and user properties go to Firebase Analytics.
 */
public class IxtafenEvent {

    public static void event(String eventName, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                // String.valueOf turns a null value into the text "null", so such a key is still
                // sent; other values are sent as their toString.
                map.put(key, String.valueOf(bundle.get(key)));
            }
        }
        send(eventName, map);
    }

    public static void event(String eventName, Map<String, ?> params) {
        Map<String, String> map = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                map.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        send(eventName, map);
    }

    public static void eventAd(AdEventInfo info) {
        Map<String, String> map = new HashMap<>();
        // A null ad type or null flags are left out, so an AdEventInfo built with only its event
        // name sends an empty map.
        if (info.getAdType() != null) map.put("ad_type", info.getAdType());
        if (info.getFlags() != null) map.put("flags", info.getFlags());
        send(info.getEvent(), map);
    }

    public static void eventFirebase(Context context, String eventName, Bundle bundle) {
        IxtafenLog.i("【事件】【Firebase】" + eventName + ":" + bundle);
        FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
    }

    public static void setUserProperty(String key, String value) {
        IxtafenLog.i("【用户属性】" + key + "=" + value);
        Context context = IxtafenCore.getContext();
        if (context != null) {
            FirebaseAnalytics.getInstance(context).setUserProperty(key, value);
        }
    }

    private static void send(String eventName, Map<String, String> map) {
        IxtafenLog.i("【事件】" + eventName + ":" + map);
        Context context = IxtafenCore.getContext();
        // Before IxtafenCore has a context, or when Umeng is not allowed, the event is only
        // logged.
        if (context != null && SdkManager.canUmengAnalytics()) {
            MobclickAgent.onEvent(context, eventName, map);
        }
    }
}
