/*
 * Shows the app id, LTV Adjust token, channel and config mode from IxtafenCore's local config as
 * plain text in one padded TextView. The values are read once, when the activity is created.
 */
package com.ixtafen.lib.ui.console.plugins;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixtafen.lib.core.IxtafenCore;
import com.ixtafen.lib.core.config.SdkLocalConfig;

/**
 * 查看Key: the keys and settings of the SDK's local config.
 */
public class BaseInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkLocalConfig config = IxtafenCore.getSdkLocalConfig();
        TextView textView = new TextView(this);
        // The padding is 32 raw pixels and is not scaled by density.
        textView.setPadding(32, 32, 32, 32);
        // String concatenation prints a null getter result as the text "null".
        textView.setText("ixtafenAppId: " + config.getIxtafenAppId()
                + "\nltvAdjustToken: " + config.getLtvAdjustToken()
                + "\nchannel: " + config.getChannel()
                + "\nconfigMode: " + config.getConfigMode());
        setContentView(textView);
    }
}
