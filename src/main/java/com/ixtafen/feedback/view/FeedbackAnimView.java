package com.ixtafen.feedback.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The mark of the finish page. Its look comes from the layout.
 */
public class FeedbackAnimView extends View {
    public FeedbackAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
