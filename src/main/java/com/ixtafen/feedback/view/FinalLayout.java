package com.ixtafen.feedback.view;

import android.view.View;

import androidx.annotation.IdRes;

import java.util.Objects;

/**
 * A part of a page: its root view and the views under it.
 */
public class FinalLayout<T extends View> {
    public final T root;

    protected FinalLayout(T root) {
        this.root = root;
    }

    /**
     * Looks up a view under root and throws instead of returning null.
     */
    protected final <V extends View> V $(@IdRes int id) {
        return Objects.requireNonNull(root.findViewById(id), "View is null");
    }
}
