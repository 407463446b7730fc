// Stand-in for the tjbaobao app framework: full-screen dialog built from a layout, routing its button clicks to hooks and a listener.
package com.tjbaobao.framework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tjbaobao.framework.listener.OnTJDialogListener;

/**
 * The window covers the screen and is transparent; the layout draws its own background. Views
 * with the ids fw_dialog_win_box (the visible box), fw_dialog_win_title, fw_dialog_win_bt_continue,
 * fw_dialog_win_bt_cancel and fw_dialog_win_bt_close are optional and found by name. A click on
 * the layout outside the box closes the dialog while canOutsideClose is true.
 */
public abstract class TJDialog extends Dialog implements View.OnClickListener {
    private static final long SHOW_ANIM_DURATION = 220;

    protected boolean canOutsideClose = true;
    protected boolean isShowWinBgAnim = true;
    protected boolean isShowWinBoxAnim = true;

    private boolean isBtClickClose = true;
    private final Handler baseHandler = new Handler(Looper.getMainLooper());
    private final View baseView;
    private final View winBox;
    private final int btContinueId;
    private final int btCancelId;
    private final int btCloseId;
    private final int[] clickIds;
    private OnTJDialogListener onTJDialogListener;
    // The value the listener returned for the last onInitClick click of this showing.
    private int state = 0;

    public TJDialog(Context context, int layoutId) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        baseView = LayoutInflater.from(getContext()).inflate(layoutId, null);
        setContentView(baseView);
        btContinueId = getFrameworkId("fw_dialog_win_bt_continue");
        btCancelId = getFrameworkId("fw_dialog_win_bt_cancel");
        btCloseId = getFrameworkId("fw_dialog_win_bt_close");
        winBox = findFrameworkView("fw_dialog_win_box");
        if (winBox != null) {
            // Taps inside the box must not reach the outside handler below.
            winBox.setClickable(true);
        }
        baseView.setOnClickListener(v -> {
            if (canOutsideClose) {
                dismiss();
            }
        });
        for (int id : new int[]{btContinueId, btCancelId, btCloseId}) {
            View view = id == 0 ? null : findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
        onInitView(baseView);
        clickIds = onInitClick();
        if (clickIds != null) {
            for (int id : clickIds) {
                View view = findViewById(id);
                if (view != null) {
                    view.setOnClickListener(this);
                }
            }
        }
    }

    protected abstract void onInitView(View baseView);

    // Ids whose clicks go to OnTJDialogListener.onTJClick; a standard button listed here is
    // routed there instead of to its own hook.
    protected abstract int[] onInitClick();

    private int getFrameworkId(String name) {
        return getContext().getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    private <T extends View> T findFrameworkView(String name) {
        int id = getFrameworkId(name);
        return id == 0 ? null : findViewById(id);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (clickIds != null && contains(clickIds, id)) {
            if (onTJDialogListener != null) {
                state = onTJDialogListener.onTJClick(view);
            }
        } else if (id == btContinueId) {
            onBtContinueClick(view);
        } else if (id == btCancelId) {
            onBtCancelClick(view);
        } else if (id == btCloseId) {
            onBtCloseClick(view);
        }
    }

    private static boolean contains(int[] ids, int id) {
        for (int i : ids) {
            if (i == id) {
                return true;
            }
        }
        return false;
    }

    public void onBtContinueClick(View view) {
        if (onTJDialogListener != null) {
            onTJDialogListener.onBtContinueClick(view);
        }
        if (isBtClickClose) {
            dismiss();
        }
    }

    public void onBtCancelClick(View view) {
        if (isBtClickClose) {
            dismiss();
        }
    }

    public void onBtCloseClick(View view) {
        if (onTJDialogListener != null) {
            onTJDialogListener.onBtCloseClick(view);
        }
        if (isBtClickClose) {
            dismiss();
        }
    }

    @Override
    public void show() {
        state = 0;
        super.show();
        if (isShowWinBgAnim) {
            baseView.setAlpha(0f);
            baseView.animate().alpha(1f).setDuration(SHOW_ANIM_DURATION).start();
        }
        if (isShowWinBoxAnim && winBox != null) {
            winBox.setScaleX(0.8f);
            winBox.setScaleY(0.8f);
            winBox.animate().scaleX(1f).scaleY(1f).setDuration(SHOW_ANIM_DURATION).start();
        }
    }

    @Override
    public void dismiss() {
        boolean wasShowing = isShowing();
        super.dismiss();
        if (wasShowing && onTJDialogListener != null) {
            onTJDialogListener.onDismiss(this, state);
        }
    }

    // Shows the text in fw_dialog_win_title.
    @Override
    public void setTitle(int titleId) {
        TextView tvTitle = findFrameworkView("fw_dialog_win_title");
        if (tvTitle != null) {
            tvTitle.setText(titleId);
        }
    }

    public void setOnTJDialogListener(OnTJDialogListener onTJDialogListener) {
        this.onTJDialogListener = onTJDialogListener;
    }

    // Whether continue, cancel and close dismiss the dialog after their hook ran.
    public void setBtClickClose(boolean btClickClose) {
        isBtClickClose = btClickClose;
    }

    public void setCanOutsideClose(boolean canOutsideClose) {
        this.canOutsideClose = canOutsideClose;
    }

    // Neither a tap outside the box nor the back key closes the dialog any more.
    protected void isCantClose() {
        canOutsideClose = false;
        setCancelable(false);
    }

    protected Handler getBaseHandler() {
        return baseHandler;
    }

    // Drops the listener and pending posts and closes the dialog if it is showing.
    public void destroy() {
        onTJDialogListener = null;
        baseHandler.removeCallbacksAndMessages(null);
        if (isShowing()) {
            dismiss();
        }
    }
}
