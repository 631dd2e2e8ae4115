/*
 * Plays one video. The passed title and description are shown as text, and the embed page for the
 * passed id loads in a WebView with JavaScript on. The saved language is applied first, as on the
 * other screens.
 */
package com.renlania;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Plays one video (extras "id", "title", "desc") in YouTube's embedded player page.
 */
public class YouTubePlayerActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Read before inflation, so the screen's own strings follow the saved language.
        String lang = newBase.getSharedPreferences("Settings", MODE_PRIVATE).getString("language", "en");
        super.attachBaseContext(LocaleHelper.setLocale(newBase, lang));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_description)).setText(getIntent().getStringExtra("desc"));

        // Title and description are set before the page starts loading, so they appear even while
        // the player is still loading.
        WebView player = (WebView) findViewById(R.id.webView);
        // The embedded player needs JavaScript; the chrome client lets it go full screen.
        player.getSettings().setJavaScriptEnabled(true);
        player.setWebChromeClient(new WebChromeClient());
        player.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("id"));
    }
}
