/*
 * Opens a web page in a WebView inside the app, with JavaScript and DOM storage turned on and a
 * plain WebViewClient, so followed links load in the same view. Callers build the Intent with
 * createIntent or start, passing the URL, optional request headers and an optional BrowserConfig,
 * and onCreate reads them back. The headers are used only for the first load. On recreation the
 * WebView's history is restored from the saved state, and the back key steps back through that
 * history before leaving.
 */
package com.obtevia.loyalty2.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.talvaren.R;

import java.util.HashMap;

import settings.BrowserConfig;

/**
 * The in-app browser: a WebView that loads one URL with the given request headers and keeps the
 * pages it leads to inside the app. The config's eab flag shows or hides the app bar.
 */
public class BrowserActivity extends AppCompatActivity {
    /**
     * The same constants write and read the extras, so they only need to match each other.
     */
    public static final String EXTRA_URL = ".browser.url";
    public static final String EXTRA_HEADERS = ".browser.headers";
    public static final String EXTRA_CONFIG = ".browser.config";

    public WebView webView;

    /**
     * headers and config may be null: no extra headers, the default config.
     */
    public static Intent createIntent(Context context, String url, HashMap<String, String> headers, BrowserConfig config) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_HEADERS, headers);
        intent.putExtra(EXTRA_CONFIG, config);
        return intent;
    }

    public static void start(Context context, String url, HashMap<String, String> headers, BrowserConfig config) {
        Intent intent = createIntent(context, url, headers, config);
        if (!(context instanceof Activity)) {
            // Android requires a new task when starting an activity from a non-Activity context;
            // without the flag, startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loyalty_browser_activity_browser);

        BrowserConfig config = getIntent().getParcelableExtra(EXTRA_CONFIG);
        if (config == null) {
            // A missing config falls back to a BrowserConfig made with its no-argument
            // constructor.
            config = new BrowserConfig();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // With eab set, the bar stays, with an empty title and an up arrow that closes the
            // activity; otherwise the bar is hidden.
            if (config.eab) {
                actionBar.setTitle("");
                actionBar.setDisplayHomeAsUpEnabled(true);
            } else {
                actionBar.hide();
            }
        }

        webView = findViewById(R.id.vBrowserWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Only a fresh start loads the URL; on recreation the saved state is restored instead, so
        // the page is not fetched again.
        if (savedInstanceState == null) {
            HashMap<String, String> headers = (HashMap<String, String>) getIntent().getSerializableExtra(EXTRA_HEADERS);
            // loadUrl gets an empty map when no headers were passed.
            webView.loadUrl(getIntent().getStringExtra(EXTRA_URL), headers != null ? headers : new HashMap<>());
        } else {
            webView.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the WebView's back and forward list in the bundle that onCreate restores from.
        webView.saveState(outState);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes the browser at once, unlike Back, which first walks back through the page
        // history.
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
