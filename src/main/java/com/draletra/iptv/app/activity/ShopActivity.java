/*
 * Shows one web page in a full-screen WebView with JavaScript on; the up arrow closes the screen.
 */
package com.draletra.iptv.app.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The provider's website, where subscriptions are sold.
 */
public class ShopActivity extends AppCompatActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links the page follows inside this WebView rather than
        // handing them to a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("http://iptv-site.example/");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up ends the screen at once; the WebView's page history is not walked back first.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
