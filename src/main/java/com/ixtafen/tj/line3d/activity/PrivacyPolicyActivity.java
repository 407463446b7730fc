/*
 * Shows the bundled privacy policy HTML in a WebView under a title bar, and closes on the back
 * button or back icon. onInitValues reads an optional "title" extra before onInitView builds the
 * views. When that extra was given, the first focus gain animates the page, title and title bar to
 * full opacity and zero horizontal offset.
 */
package com.ixtafen.tj.line3d.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixtafen.tj.line3d.AppActivity;
import com.ixtafen.tj.line3d.R;
import com.ixtafen.tj.line3d.model.enums.SettingEnum;

public class PrivacyPolicyActivity extends AppActivity {
    WebView webView;
    TextView tvTitle;
    private String title;
    private boolean isIndex = false;
    private boolean isFirstStart = true;
    View bannerLayout;

    @Override
    protected void onInitValues(Bundle savedInstanceState) {
        super.onInitValues(savedInstanceState);
        setShowInADResume(false);
        title = getIntent().getStringExtra("title");
        // A caller-supplied title alone enables the entry animation; otherwise the Private
        // setting's title string is shown.
        isIndex = title != null;
        if (title == null) {
            title = getString(SettingEnum.Private.titleResId);
        }
    }

    @Override
    protected void onInitView() {
        setContentView(R.layout.private_cypolicy_activity_layout);
        webView = findViewById(R.id.webView);
        tvTitle = findViewById(com.ixtafen.ads.R.id.tvTitle);
        bannerLayout = findViewById(R.id.rlTitle);

        findViewById(com.line.glow.puzzle.light.art.game.R.id.ivBack).setOnClickListener(v -> exit());

        webView.loadUrl("file:///android_asset/policy_html/privacypolicy.html");
        // Color 0 is fully transparent, so whatever is behind the page shows through.
        webView.setBackgroundColor(0);

        tvTitle.setText(title);
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // isFirstStart limits the animation to the first focus gain, so coming back from
            // another window does not replay it.
            if (isFirstStart && isIndex) {
                isFirstStart = false;
                webView.animate().translationX(0).alpha(1);
                tvTitle.animate().alpha(1);
                bannerLayout.animate().translationX(0).alpha(1);
            }
        }
    }

    private void exit() {
        finish();
    }

    @Override
    protected void onLoadData() {
    }

}
