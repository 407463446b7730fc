package com.ixtafen.feedback.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The bar under the feedback title. Its look comes from the layout.
 */
public class FeedbackIndicator extends View {
    public FeedbackIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
