/*
 * A centred text view that shows a plugin icon above its name. Once setClass is called, a tap
 * starts that activity class from the view's own context.
 */
package com.ixtafen.lib.ui.console.layout;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A console plugin: its icon above its name; tapping it opens the plugin's screen.
 */
public class PluginLayout extends AppCompatTextView {

    public PluginLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Converts 8 dp of padding to pixels; at a density of 2.0 this gives 16 px on each side.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    public void setIcon(int iconId) {
        setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
    }

    public void setName(String name) {
        setText(name);
    }

    public void setClass(Class<?> activityClass) {
        setOnClickListener(v -> getContext().startActivity(new Intent(getContext(), activityClass)));
    }
}
