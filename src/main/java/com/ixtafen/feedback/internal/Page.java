package com.ixtafen.feedback.internal;

import android.view.View;

import androidx.annotation.LayoutRes;

/**
 * A page of the feedback dialog: a view inflated from its layout, shown as the dialog's content.
 */
public interface Page<T extends View> {
    @LayoutRes
    int getLayoutId();

    /**
     * Called each time the page is put on the dialog.
     */
    void notifyRefresh();

    T self();
}
