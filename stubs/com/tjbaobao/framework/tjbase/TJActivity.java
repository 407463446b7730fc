// Stand-in for the tjbaobao app framework: activity template (init hooks in order, optional two-click exit).
package com.tjbaobao.framework.tjbase;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.tjbaobao.framework.base.BaseActivity;
import com.tjbaobao.framework.database.TJDataBaseHelper;
import com.tjbaobao.framework.ui.BaseTitleBar;
import com.tjbaobao.framework.utils.Tools;

public abstract class TJActivity extends BaseActivity {
    private static final long TWO_EXIT_TIME = 2000;

    // When true, the app database is closed as this activity is destroyed.
    protected boolean isAutoDestroyDB = true;

    private boolean onclickTwoExit = false;
    private String onclickTwoExitTip;
    private long lastBackTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInitValues(savedInstanceState);
        onInitView();
        // A title bar placed in the layout set by onInitView gets its own hook.
        View decorView = getWindow().peekDecorView();
        BaseTitleBar titleBar = decorView == null ? null : findTitleBar(decorView);
        if (titleBar != null) {
            onInitTitleBar(titleBar);
        }
        onLoadData();
    }

    protected abstract void onInitValues(Bundle savedInstanceState);

    protected abstract void onInitView();

    protected abstract void onInitTitleBar(BaseTitleBar titleBar);

    protected abstract void onLoadData();

    private static BaseTitleBar findTitleBar(View view) {
        if (view instanceof BaseTitleBar) {
            return (BaseTitleBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                BaseTitleBar titleBar = findTitleBar(group.getChildAt(i));
                if (titleBar != null) {
                    return titleBar;
                }
            }
        }
        return null;
    }

    /**
     * From now on the first back press only shows the tip; a second one within 2 s goes back.
     */
    protected void isOnclickTwoExit() {
        onclickTwoExit = true;
    }

    protected void setOnclickTwoExitTip(String tip) {
        onclickTwoExitTip = tip;
    }

    @Override
    public void onBackPressed() {
        if (onclickTwoExit) {
            long now = SystemClock.elapsedRealtime();
            if (lastBackTime == 0 || now - lastBackTime > TWO_EXIT_TIME) {
                lastBackTime = now;
                if (onclickTwoExitTip != null) {
                    Tools.showToast(onclickTwoExitTip);
                }
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isAutoDestroyDB) {
            TJDataBaseHelper.create(getApplicationContext()).close();
        }
    }
}
