/*
 * Shows the page named by the "url" extra in a WebView. The page title is mirrored into the
 * header, and back steps through page history before closing the screen.
 */
package com.elbevel.information.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elbevel.base.BaseActivity;
import com.elbevel.pet.R;

/**
 * 网页界面：显示 intent 中 "url" 给出的网页（广告的H5页面、关于我们等）
 */
public class WebActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        final TextView title = (TextView) findViewById(R.id.web_title);
        findViewById(R.id.web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.web_view);
        // JavaScript is on so script-driven pages render and run.
        webView.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接仍在本界面打开
        webView.setWebViewClient(new WebViewClient());
        // The header follows the title the WebView reports, so it changes on every navigation
        // inside the page.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String t) {
                title.setText(t);
            }
        });
        // Loaded at once in onCreate, so the caller must put the "url" extra in the intent.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // 网页可后退时先后退
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // With no page history left, the default back handling closes the activity.
            super.onBackPressed();
        }
    }
}
