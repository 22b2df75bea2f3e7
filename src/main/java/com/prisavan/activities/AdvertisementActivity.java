/*
 * Opens the page given by the link extra in an in-app WebView with JavaScript on; with no link the
 * view stays blank.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prisavan.R;

/** A web page: loads the `link` extra in a WebView. */
public class AdvertisementActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_advertisement);
        webView = findViewById(R.id.ad_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        String link = getIntent().getStringExtra("link");
        if (!TextUtils.isEmpty(link)) {
            webView.loadUrl(link);
        }
    }

    @Override
    public void performBack() {
        // Back walks the page history first and closes the screen only when no history is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
