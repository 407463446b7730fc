/*
 * A final page of the feedback flow: a RelativeLayout inflated from feedback_page_finish that
 * looks up its finish button and animation view once inflation completes. The getters throw if
 * they are called before that point, and notifyRefresh does nothing.
 */
package com.ixtafen.feedback.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.ixtafen.android.feedback.R;
import com.ixtafen.feedback.view.FeedbackAnimView;

import java.util.Objects;

public class FeedbackFinishPage extends RelativeLayout implements Page<FeedbackFinishPage> {
    private Button finishButton;
    private FeedbackAnimView animView;

    public FeedbackFinishPage(Context context) {
        super(context);
    }

    public FeedbackFinishPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedbackFinishPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // $ throws with "View is null" if either id is absent from the inflated layout, so a
        // layout change fails loudly here.
        finishButton = $(R.id.feedback_finish_button);
        animView = $(R.id.feedback_finish_anim);
    }

    public Button getFinishButton() {
        return Objects.requireNonNull(finishButton, "Call must be after onFinishInflate.");
    }

    public FeedbackAnimView getAnimView() {
        return Objects.requireNonNull(animView, "Call must be after onFinishInflate.");
    }

    /**
     * Static so the layout can be obtained without an instance; getLayoutId just delegates to it.
     */
    @LayoutRes
    static int layoutId() {
        return R.layout.feedback_page_finish;
    }

    @Override
    public int getLayoutId() {
        return layoutId();
    }

    private <T extends View> T $(@IdRes int id) {
        return Objects.requireNonNull(findViewById(id), "View is null");
    }

    @Override
    public void notifyRefresh() {
    }

    @Override
    public FeedbackFinishPage self() {
        return this;
    }
}
