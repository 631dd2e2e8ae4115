/*
 * Displays one document in a WebView. Both the URL and the toolbar title come from the starting
 * intent's extras, and the saved language is applied before the layout is inflated.
 */
package com.renlania;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the document of a tapped row: the extra "url" in a WebView, titled with the extra "name".
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // The same lookup as the other screens: "language" in "Settings", defaulting to "en".
        String lang = newBase.getSharedPreferences("Settings", MODE_PRIVATE).getString("language", "en");
        super.attachBaseContext(LocaleHelper.setLocale(newBase, lang));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("name"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WebView webView = (WebView) findViewById(R.id.webView);
        // Links open inside this WebView instead of a browser.
        webView.setWebViewClient(new WebViewClient());
        // JavaScript is left at the WebView default, which is off, unlike the video player screen.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * Several lists open this screen, so up returns to whichever one did.
     */
    @Override
    public boolean onSupportNavigateUp() {
        // Finishing, rather than navigating to a fixed parent, returns to the activity that
        // started this one.
        finish();
        return true;
    }
}
