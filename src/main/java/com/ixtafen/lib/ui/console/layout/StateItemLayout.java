/*
 * A state label whose text is "title: content", or the title alone while content is null.
 * setContent calls setTitle again, so either setter rebuilds the text.
 */
package com.ixtafen.lib.ui.console.layout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A console service row: its title and content on its state's colour.
 */
public class StateItemLayout extends StateTagLayout {

    private String title = "";
    private String content;

    public StateItemLayout(Context context) {
        super(context);
    }

    public StateItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        this.title = title;
        // With title "Ads" and content "ok" the text is "Ads: ok"; setting the content back to
        // null shows "Ads" only.
        setText(content == null ? title : title + ": " + content);
    }

    public void setContent(String content) {
        this.content = content;
        setTitle(title);
    }
}
