/*
 * Shows the okhttp version, looked up through SdkVersionManager by class and method name, or 未接入
 * when that lookup gives null.
 */
package com.ixtafen.lib.ui.console.plugins;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixtafen.lib.console.SdkVersionManager;

/**
 * SDK版本: the version of each library that reports one, or "未接入" (not linked).
 */
public class SdkVersionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String okhttp = SdkVersionManager.getSdkVersionByMethod("okhttp3.internal.Version", "userAgent");
        TextView textView = new TextView(this);
        // The padding is 32 raw pixels and is not scaled by density.
        textView.setPadding(32, 32, 32, 32);
        textView.setText("okhttp: " + (okhttp == null ? "未接入" : okhttp));
        setContentView(textView);
    }
}
