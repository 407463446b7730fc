package com.ixtafen.lib.ad.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * After an ad fails to show, tells the user when the device has no network, which is the usual
 * reason for missing ads.
 */
public class EwPolicyHelper {

    public static void checkNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            Toast.makeText(context, "No network connection. Please check your network settings.", Toast.LENGTH_SHORT).show();
        }
    }
}
