/*
 * Shows the bundled terms of service HTML in a WebView under a title bar, and closes on the back
 * button or back icon. The title comes from the "title" intent extra, or from the Terms setting's
 * title string when that extra is absent. It reuses the privacy screen's layout and changes only
 * the page and the default title.
 */
package com.ixtafen.tj.line3d.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixtafen.tj.line3d.AppActivity;
import com.ixtafen.tj.line3d.R;
import com.ixtafen.tj.line3d.model.enums.SettingEnum;

public class TermActivity extends AppActivity {
    WebView webView;
    TextView tvTitle;
    private String title;
    private boolean isIndex = false;
    View bannerLayout;

    @Override
    protected void onInitValues(Bundle savedInstanceState) {
        super.onInitValues(savedInstanceState);
        setShowInADResume(false);
        title = getIntent().getStringExtra("title");
        isIndex = title != null;
        bannerLayout = findViewById(R.id.rlTitle);
        if (title == null) {
            title = getString(SettingEnum.Terms.titleResId);
        }
    }

    @Override
    protected void onInitView() {
        setContentView(R.layout.private_cypolicy_activity_layout);
        webView = findViewById(R.id.webView);
        tvTitle = findViewById(com.ixtafen.ads.R.id.tvTitle);
        bannerLayout = findViewById(R.id.rlTitle);

        findViewById(com.line.glow.puzzle.light.art.game.R.id.ivBack).setOnClickListener(v -> exit());

        webView.loadUrl("file:///android_asset/policy_html/termsofservice.html");
        // Color 0 is fully transparent, so whatever is behind the page shows through.
        webView.setBackgroundColor(0);

        tvTitle.setText(title);
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    private void exit() {
        finish();
    }

    @Override
    protected void onLoadData() {
    }

}
