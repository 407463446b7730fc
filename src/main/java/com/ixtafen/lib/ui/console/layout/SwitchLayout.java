package com.ixtafen.lib.ui.console.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import com.ixtafen.lib.console.imp.SwitchCallback;

/**
 * A console switch: its name, and the state its callback reports; flipping it tells the callback.
 */
public class SwitchLayout extends SwitchCompat {

    public SwitchLayout(Context context) {
        super(context);
    }

    public SwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setName(String name) {
        setText(name);
    }

    public void setSwitchCallback(SwitchCallback callback) {
        setChecked(callback.onGet());
        setOnCheckedChangeListener((view, isChecked) -> callback.onChange(isChecked));
    }
}
