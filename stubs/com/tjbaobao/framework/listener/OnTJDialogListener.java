// Stand-in for the tjbaobao app framework: callbacks of a TJDialog; every method has an empty default.
package com.tjbaobao.framework.listener;

import android.content.DialogInterface;
import android.view.View;

public interface OnTJDialogListener {
    /**
     * A click on one of the ids the dialog returns from onInitClick. The result is kept and
     * handed to onDismiss.
     */
    default int onTJClick(View view) {
        return 0;
    }

    default void onBtContinueClick(View view) {
    }

    default void onBtCloseClick(View view) {
    }

    default void onDismiss(DialogInterface dialog, int state) {
    }
}
