package com.ixtafen.lib.ui.console.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A console label whose background tells its state: 0 none, 1 ok, 2 error, 3 not needed,
 * 4 warning. The text is dark, to read on each of them.
 */
public class StateTagLayout extends AppCompatTextView implements IStateView {

    private static final int[] STATE_COLORS = {0xFFF5F5F5, 0xFFA5D6A7, 0xFFEF9A9A, 0xFFBDBDBD, 0xFFFFCC80};

    private String msg;

    public StateTagLayout(Context context) {
        this(context, null);
    }

    public StateTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setTextColor(0xFF212121);
    }

    public void setState(int state) {
        setBackgroundColor(STATE_COLORS[state]);
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String getMsg() {
        return msg;
    }
}
