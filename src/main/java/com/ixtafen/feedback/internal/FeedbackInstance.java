package com.ixtafen.feedback.internal;

import androidx.annotation.Nullable;

/**
 * The process-wide feedback session: the dialog that is open now, and the contact typed last, which
 * the next dialog starts with.
 */
public final class FeedbackInstance {
    private static final FeedbackInstance INST = new FeedbackInstance();

    public String customFeedbackContact;
    DialogControllerForMain current;

    private FeedbackInstance() {
    }

    public static FeedbackInstance getInst() {
        return INST;
    }

    @Nullable
    public DialogControllerForMain currentController() {
        return current;
    }
}
