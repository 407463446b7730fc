/*
 * The main feedback page: on inflation it finds a title and an indicator and wraps two sub-views,
 * a free-text submit form and a scene/subtype picker, then calls its controller's onFinishInflate.
 * The form reads and writes the description on the current dialog controller's shared
 * FeedbackContent and the contact on the FeedbackInstance singleton, so typed text outlives a
 * rebuilt view. Required-field labels turn red while empty, and check() reports whether everything
 * required is filled. SnapshotCard moves one of four image slots between an add state, a shown
 * image and hidden.
 */
package com.ixtafen.feedback.internal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.NestedScrollView;

import com.ixtafen.android.feedback.R;
import com.ixtafen.feedback.view.FeedbackIndicator;
import com.ixtafen.feedback.view.FinalLayout;

import java.util.Objects;

public class FeedbackMainPage extends RelativeLayout implements Page<FeedbackMainPage> {
    /**
     * The controller is created with the page, before any child view exists; it is only told to
     * set up after the views are found in onFinishInflate.
     */
    private final FeedbackMainController controller = new FeedbackMainController(this);
    private TextView title;
    private FeedbackIndicator indicator;
    private CustomSubmitLayout customSubmitLayout;
    private SelectLayout selectLayout;

    public FeedbackMainPage(Context context) {
        super(context);
    }

    public FeedbackMainPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedbackMainPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FeedbackMainController getController() {
        return controller;
    }

    public TextView getTitle() {
        return Objects.requireNonNull(title, "Call must be after onFinishInflate.");
    }

    public FeedbackIndicator getIndicator() {
        return Objects.requireNonNull(indicator, "Call must be after onFinishInflate.");
    }

    public CustomSubmitLayout getCustomSubmitLayout() {
        return Objects.requireNonNull(customSubmitLayout, "Call must be after onFinishInflate.");
    }

    public SelectLayout getSelectLayout() {
        return Objects.requireNonNull(selectLayout, "Call must be after onFinishInflate.");
    }

    @Override
    public int getLayoutId() {
        return layoutId();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        title = $(R.id.feedback_title);
        indicator = $(R.id.feedback_indicator);
        // In the layout editor preview the sub-layouts and controller are skipped, since they need
        // the running FeedbackInstance.
        if (!isInEditMode()) {
            // true makes the prev button and divider get looked up; false means screenshots are
            // not required by check().
            customSubmitLayout = new CustomSubmitLayout($(R.id.feedback_custom_layout), true, false);
            selectLayout = new SelectLayout($(R.id.feedback_select_layout));
            controller.onFinishInflate();
        }
    }

    @LayoutRes
    static int layoutId() {
        return R.layout.feedback_page_main;
    }

    private <T extends View> T $(@IdRes int id) {
        return Objects.requireNonNull(findViewById(id), "View is null");
    }

    @Override
    public void notifyRefresh() {

    }

    @Override
    public FeedbackMainPage self() {
        return this;
    }

    public static final class CustomSubmitLayout extends FinalLayout<NestedScrollView>
            implements OnFocusChangeListener {
        /**
         * These initializers run right after super(root) and before the constructor body below.
         */
        public final TextView userInputText = $(R.id.feedback_user_input_text);
        public final TextView contactInputText = $(R.id.feedback_contact_input_text);
        public final EditText userInput = $(R.id.feedback_user_input);
        public final EditText contactInput = $(R.id.feedback_contact);
        public final Button submitButton = $(R.id.feedback_submit);
        public final Button prevButton;
        public final View prevDivision;
        public final TextView shotCardText;
        public final boolean requestImages;
        public final SnapshotCard[] shotCards;

        public final @ColorInt int textPrimaryColor;
        public final @ColorInt int textSecondaryColor;

        CustomSubmitLayout(NestedScrollView root, boolean isCenterType, boolean requestImages) {
            super(root);
            // Only the center variant has a prev button and divider; otherwise both stay null,
            // which hidePrevButton tolerates.
            prevButton = isCenterType ? $(R.id.feedback_prev) : null;
            prevDivision = isCenterType ? $(R.id.feedback_division) : null;
            shotCardText = $(R.id.feedback_shot_card_text);
            this.requestImages = requestImages;
            shotCards = new SnapshotCard[]{
                    new SnapshotCard($(R.id.feedback_shot_card_1)),
                    new SnapshotCard($(R.id.feedback_shot_card_2)),
                    new SnapshotCard($(R.id.feedback_shot_card_3)),
                    new SnapshotCard($(R.id.feedback_shot_card_4))};

            Context context = root.getContext();
            textPrimaryColor = Helper.resolveAttributeColor(context, R.attr.feedbackTextPrimaryColor, Color.WHITE);
            textSecondaryColor = Helper.resolveAttributeColor(context, R.attr.feedbackTextSecondaryColor, Color.WHITE);

            // Requires an active dialog controller; with none, construction throws.
            final FeedbackInstance inst = FeedbackInstance.getInst();
            final DialogControllerForMain controller = Objects.requireNonNull(
                    inst.currentController());
            // Stored text is restored before the watchers are attached, so restoring it does not
            // fire afterTextChanged and write back.
            userInput.setText(controller.shared.feedbackContent.getDescription());
            contactInput.setText(inst.customFeedbackContact);
            userInput.setOnFocusChangeListener(this);
            contactInput.setOnFocusChangeListener(this);
            // The asterisk marking a required field is appended to the label text each time this
            // layout is constructed.
            userInputText.setText(userInputText.getText() + "*");
            contactInputText.setText(contactInputText.getText() + "*");
            if (requestImages) {
                shotCardText.setText(shotCardText.getText() + "*");
            }
            userInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // Every edit goes straight into the shared content, so check() and the request
                // always see the current text.
                @Override
                public void afterTextChanged(Editable editable) {
                    String result = editable.toString();
                    controller.shared.feedbackContent.description(result);
                    userInputText.setTextColor(result.isEmpty() ? Color.RED : textPrimaryColor);
                }
            });
            contactInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String result = editable.toString();
                    // The contact is kept on the singleton, not written into FeedbackContent here.
                    inst.customFeedbackContact = result;
                    contactInputText.setTextColor(result.isEmpty() ? Color.RED : textPrimaryColor);
                }
            });
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!(v instanceof EditText)) {
                return;
            }
            EditText e = (EditText) v;
            e.setTextColor(hasFocus ? textPrimaryColor : textSecondaryColor);
            if (e == userInput) {
                userInputText.setTextColor(e.getText().length() != 0 ? textPrimaryColor : Color.RED);
            } else if (e == contactInput) {
                contactInputText.setTextColor(e.getText().length() != 0 ? textPrimaryColor : Color.RED);
            }
        }

        public void hidePrevButton() {
            if (prevButton == null) {
                return;
            }
            prevButton.setVisibility(GONE);
            prevDivision.setVisibility(GONE);
        }

        /**
         * Every condition is evaluated without stopping early, so all missing fields turn red at
         * once; for example, an empty description with a filled contact reddens only the
         * description label and returns false.
         */
        public boolean check() {
            boolean error = false;
            final FeedbackInstance inst = FeedbackInstance.getInst();
            final DialogControllerForMain controller = Objects.requireNonNull(
                    inst.currentController());
            if (TextUtils.isEmpty(controller.shared.feedbackContent.getDescription())) {
                error = true;
                userInputText.setTextColor(Color.RED);
            } else {
                userInputText.setTextColor(textPrimaryColor);
            }
            if (TextUtils.isEmpty(inst.customFeedbackContact)) {
                error = true;
                contactInputText.setTextColor(Color.RED);
            } else {
                contactInputText.setTextColor(textPrimaryColor);
            }
            // The image requirement applies only when requestImages is set, and the main page
            // passes false.
            if (requestImages) {
                if (controller.shared.feedbackContent.images().isEmpty()) {
                    error = true;
                    shotCardText.setTextColor(Color.RED);
                } else {
                    shotCardText.setTextColor(textPrimaryColor);
                }
            }
            return !error;
        }
    }

    public static final class SelectLayout extends FinalLayout<NestedScrollView> {
        public final LinearLayout sceneLayout = $(R.id.feedback_scene);
        public final LinearLayout subtypeLayout = $(R.id.feedback_subtype);
        public final View sceneButton = $(R.id.feedback_scene_button);
        public final View sceneIndicator = $(R.id.feedback_scene_indicator);
        public final View subtypeIndicator = $(R.id.feedback_subtype_indicator);
        public final View subtypeButton = $(R.id.feedback_subtype_button);

        public SelectLayout(NestedScrollView root) {
            super(root);
        }
    }

    public static final class SnapshotCard {
        public final ViewGroup parent;
        public final ImageView image;
        public final ImageView close;

        /**
         * The child views are looked up by id inside this card, so each card layout must contain
         * both ids.
         */
        public SnapshotCard(ViewGroup shotCard) {
            parent = shotCard;
            image = shotCard.findViewById(R.id.feedback_shot_image);
            close = shotCard.findViewById(R.id.feedback_shot_close);
        }

        /**
         * A null or recycled bitmap is ignored and the card keeps its state; otherwise the card
         * stops taking clicks so taps reach the close button.
         */
        public void showImage(Bitmap bitmap, View.OnClickListener closeListener) {
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            parent.setClickable(false);
            close.setClickable(true);
            close.setVisibility(View.VISIBLE);
            close.setOnClickListener(closeListener);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The tint set by showAddImage is cleared so the photo is not colored.
            ImageViewCompat.setImageTintList(image, null);
            image.setImageBitmap(bitmap);
        }

        /**
         * Add state: the card is visible and clickable, the close button is hidden and inert, and
         * the plus icon is tinted with the theme primary color.
         */
        public void showAddImage() {
            parent.setVisibility(View.VISIBLE);
            parent.setClickable(true);
            close.setClickable(false);
            close.setVisibility(View.INVISIBLE);
            close.setOnClickListener(null);
            image.setScaleType(ImageView.ScaleType.CENTER);
            image.setImageResource(R.drawable.feedback_add);
            ImageViewCompat.setImageTintList(image, ColorStateList.valueOf(
                    Helper.resolveAttributeColor(image.getContext(), R.attr.feedbackPrimaryColor, Color.WHITE)));
        }

        /**
         * INVISIBLE keeps the slot's space in the layout; clickability is left as it was.
         */
        public void hide() {
            parent.setVisibility(View.INVISIBLE);
            close.setOnClickListener(null);
        }
    }
}
