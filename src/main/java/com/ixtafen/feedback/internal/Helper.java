package com.ixtafen.feedback.internal;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;

final class Helper {
    private Helper() {
    }

    /**
     * The colour that the context's theme gives the attribute, or fallback when it gives none.
     */
    @ColorInt
    static int resolveAttributeColor(Context context, @AttrRes int attr, @ColorInt int fallback) {
        TypedArray ta = context.obtainStyledAttributes(new int[]{attr});
        int color = ta.getColor(0, fallback);
        ta.recycle();
        return color;
    }
}
