package com.ixtafen.lib.ui.console.layout;

import android.content.Context;

/**
 * A check-list row: the item's title and its event name on its state's colour.
 */
public class CheckListLayout extends StateItemLayout {

    public CheckListLayout(Context context) {
        super(context);
    }

    public void setEventName(String eventName) {
        setContent(eventName);
    }
}
