// Stand-in for the tjbaobao app framework: small app-wide helpers (clicks, assets, toasts, resources, units, store page).
package com.tjbaobao.framework.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.tjbaobao.framework.base.BaseApplication;

import java.io.IOException;
import java.io.InputStream;

public class Tools {
    private static final long CLICK_INTERVAL = 500;
    private static long lastClickTime = 0;

    /**
     * Click debounce: true (ignore this click) when the last accepted click was less than 500 ms
     * ago; otherwise the click is accepted and false is returned.
     */
    public static boolean cantOnclik() {
        long now = SystemClock.elapsedRealtime();
        // A clock that restarted below the last click (a new test run) does not block clicks.
        if (lastClickTime != 0 && now >= lastClickTime && now - lastClickTime < CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * Press feedback: the view dims while it is pressed. Every caller passes false; the flag
     * selects nothing else here.
     */
    public static void setOnclickBackground(View view, boolean isChangeBackground) {
        view.setOnTouchListener(new View.OnTouchListener() {
            private float alpha = 1f;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        alpha = v.getAlpha();
                        v.setAlpha(alpha * 0.6f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(alpha);
                        break;
                }
                return false;
            }
        });
    }

    // The asset, or null if it cannot be opened.
    public static InputStream getAssetsInputSteam(String name) {
        try {
            return BaseApplication.getContext().getAssets().open(name);
        } catch (IOException e) {
            LogUtil.exception(e);
            return null;
        }
    }

    public static void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(String text, int duration) {
        Toast.makeText(BaseApplication.getContext(), text, duration).show();
    }

    public static String getResString(int resId) {
        return BaseApplication.getContext().getString(resId);
    }

    // A large or extra-large screen counts as a tablet.
    public static boolean isPad() {
        int size = BaseApplication.getContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int dpToPx(int dp) {
        return Math.round(dpToPx((float) dp));
    }

    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                BaseApplication.getContext().getResources().getDisplayMetrics());
    }

    // Opens the store page of pkg; false if no app can show it.
    public static boolean rate(String pkg) {
        Context context = BaseApplication.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static void printLog(String msg) {
        LogUtil.i(msg);
    }
}
