// Stand-in for the tjbaobao app framework: title bar view that TJActivity hands to onInitTitleBar when a layout holds one.
package com.tjbaobao.framework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BaseTitleBar extends FrameLayout {
    public BaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
