/*
 * Entry screen that does no work of its own: it turns off SDK setup, then simply closes if
 * MyApplication.isRunActivity is set, or else opens LauncherActivity and closes.
 */
package com.ixtafen.tj.line3d.activity;

import android.os.Bundle;

import com.ixtafen.tj.line3d.AppActivity;
import com.ixtafen.tj.line3d.MyApplication;

public class AppLinkActivity extends AppActivity {
    @Override
    protected void onInitValues(Bundle savedInstanceState) {
        super.onInitValues(savedInstanceState);
        setInitSDK(false);
    }

    @Override
    protected void onInitView() {
        if (MyApplication.isRunActivity) {
            finish();
        }else{
            startActivityAndFinish(LauncherActivity.class);
        }
    }

    @Override
    protected void onLoadData() {

    }
}
