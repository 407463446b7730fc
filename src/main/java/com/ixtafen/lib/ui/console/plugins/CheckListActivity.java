/*
 * Lists every status of every check registered with IxtafenConsole, one CheckListLayout row each,
 * in a vertical layout. The layout sits inside a ScrollView so that long lists can scroll. Rows
 * are built once, in onCreate.
 */
package com.ixtafen.lib.ui.console.plugins;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixtafen.lib.console.IxtafenConsole;
import com.ixtafen.lib.console.imp.CheckImp;
import com.ixtafen.lib.console.info.CheckStatus;
import com.ixtafen.lib.ui.console.layout.CheckListLayout;

/**
 * The whole check list; the console itself shows only the first items of each.
 */
public class CheckListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (CheckImp check : IxtafenConsole.getAllCheckList()) {
            for (CheckStatus status : check.onGetStatus()) {
                CheckListLayout checkListLayout = new CheckListLayout(this);
                // The title is set first; setEventName then adds the tag as content, giving "name:
                // tag".
                checkListLayout.setTitle(status.getName());
                checkListLayout.setEventName(status.getTag());
                // The state indexes StateTagLayout's colour table, so it must be between 0 and 4.
                checkListLayout.setState(status.getState());
                layout.addView(checkListLayout);
            }
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(layout);
        setContentView(scrollView);
    }
}
