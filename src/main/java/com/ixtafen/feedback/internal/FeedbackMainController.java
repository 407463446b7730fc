/*
 * Wires the views of FeedbackMainPage to the open DialogControllerForMain. Option taps fill the
 * shared FeedbackContent with a scene and a kind id counted from one, and the form submits through
 * the controller. Screenshot cards add images to that same content or remove them from it.
 * onFinishInflate needs FeedbackInstance to hold a current controller.
 */
package com.ixtafen.feedback.internal;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtafen.android.feedback.R;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * The steps of the main page: pick a scene and a kind of problem, then fill in the form (Prev goes
 * back) and submit it. A screenshot card takes a picture of the screen under the dialog.
 */
public final class FeedbackMainController {
    private final FeedbackMainPage page;
    private DialogControllerForMain controller;
    private String scene;

    FeedbackMainController(FeedbackMainPage page) {
        this.page = page;
    }

    void onFinishInflate() {
        // Throws when FeedbackInstance has no current controller, as before show sets it.
        controller = Objects.requireNonNull(FeedbackInstance.getInst().currentController());
        FeedbackMainPage.SelectLayout select = page.getSelectLayout();
        FeedbackMainPage.CustomSubmitLayout form = page.getCustomSubmitLayout();
        String[] scenes = page.getResources().getStringArray(R.array.feedback_scenes);
        for (String name : scenes) {
            addOption(select.sceneLayout, name, v -> {
                scene = name;
                // Marks only the tapped option as selected, then moves on to the kind list.
                for (int i = 0; i < select.sceneLayout.getChildCount(); i++) {
                    select.sceneLayout.getChildAt(i).setSelected(select.sceneLayout.getChildAt(i) == v);
                }
                openList(false);
            });
        }
        String[] subtypes = page.getResources().getStringArray(R.array.feedback_subtypes);
        for (int i = 0; i < subtypes.length; i++) {
            // Kinds get ids by position from one: the third entry of feedback_subtypes sends
            // typeId "3".
            String typeId = String.valueOf(i + 1);
            addOption(select.subtypeLayout, subtypes[i], v -> {
                // A kind tapped before any scene reopens the scene list instead of filling the
                // form.
                if (scene == null) {
                    openList(true);
                    return;
                }
                // The chosen scene goes along as the single params entry, under the key scene.
                controller.shared.feedbackContent.typeId(typeId, true)
                        .params(Collections.singletonMap("scene", scene));
                showForm(true);
            });
        }
        select.sceneButton.setOnClickListener(v -> openList(true));
        select.subtypeButton.setOnClickListener(v -> openList(false));
        form.prevButton.setOnClickListener(v -> showForm(false));
        form.submitButton.setOnClickListener(v -> {
            if (!form.check()) {
                return;
            }
            // Stays disabled until the failure callback runs; when the upload is accepted, the
            // finish page replaces this page instead.
            form.submitButton.setEnabled(false);
            controller.submit(() -> {
                form.submitButton.setEnabled(true);
                Toast.makeText(page.getContext(), R.string.feedback_failed, Toast.LENGTH_SHORT).show();
            });
        });
        for (FeedbackMainPage.SnapshotCard card : form.shotCards) {
            card.parent.setOnClickListener(v -> {
                // captureScreen returns null when the screen has no size yet or the file can't be
                // written, and then nothing is added.
                File file = controller.captureScreen();
                if (file != null) {
                    controller.shared.feedbackContent.images().add(new FeedbackContent.ImageFile(file.getName(), file));
                    refreshShots();
                }
            });
        }
        refreshShots();
        // Start state: the selection step is showing, with the scene list open.
        openList(true);
        showForm(false);
    }

    private void addOption(LinearLayout list, String name, View.OnClickListener listener) {
        TextView option = (TextView) LayoutInflater.from(list.getContext()).inflate(R.layout.feedback_option, list, false);
        option.setText(name);
        option.setOnClickListener(listener);
        list.addView(option);
    }

    /**
     * Opens the scene list or the kind list, and closes the other; the open one's arrow turns down.
     */
    private void openList(boolean sceneList) {
        FeedbackMainPage.SelectLayout select = page.getSelectLayout();
        select.sceneLayout.setVisibility(sceneList ? View.VISIBLE : View.GONE);
        select.subtypeLayout.setVisibility(sceneList ? View.GONE : View.VISIBLE);
        select.sceneIndicator.setRotation(sceneList ? 90 : 0);
        select.subtypeIndicator.setRotation(sceneList ? 0 : 90);
    }

    /**
     * Switches between the selection step and the form; exactly one of the two roots is visible.
     */
    private void showForm(boolean form) {
        page.getSelectLayout().root.setVisibility(form ? View.GONE : View.VISIBLE);
        page.getCustomSubmitLayout().root.setVisibility(form ? View.VISIBLE : View.GONE);
    }

    /**
     * One card per screenshot taken, then an add card while there is room, the rest hidden.
     */
    private void refreshShots() {
        List<FeedbackContent.ImageFile> images = controller.shared.feedbackContent.images();
        FeedbackMainPage.SnapshotCard[] cards = page.getCustomSubmitLayout().shotCards;
        // Example with three cards and one image: card 0 shows it, card 1 is the add card, card 2
        // is hidden; with three images no add card is left.
        for (int i = 0; i < cards.length; i++) {
            if (i < images.size()) {
                FeedbackContent.ImageFile image = images.get(i);
                cards[i].showImage(BitmapFactory.decodeFile(image.file.getPath()), v -> {
                    // Removing an image drops it from the shared content list and redraws, so
                    // later images move one card left.
                    images.remove(image);
                    refreshShots();
                });
            } else if (i == images.size()) {
                cards[i].showAddImage();
            } else {
                cards[i].hide();
            }
        }
    }
}
