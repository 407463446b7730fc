package com.ixtafen.lib.ui.console;

import android.app.AlertDialog;
import android.content.Context;

import com.ixtafen.lib.core.manager.SdkManager;

/**
 * 更多: which ad mediation SDKs are linked into the app. The console offers it only when Max or
 * AdMob is.
 */
public class IIxtafenConsoleDialog extends AlertDialog {

    public IIxtafenConsoleDialog(Context context) {
        super(context);
        setTitle("广告聚合");
        setMessage("Max: " + (SdkManager.hasMax() ? "已接入" : "未接入")
                + "\nAdMob: " + (SdkManager.hasAdmob() ? "已接入" : "未接入"));
        setButton(BUTTON_NEGATIVE, "关闭", (dialog, which) -> dismiss());
    }
}
