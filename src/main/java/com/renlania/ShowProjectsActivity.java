/*
 * Shows the projects list. The saved language is applied before inflation, the toolbar becomes the
 * action bar with an up arrow, and on a fresh start a VideoListFragment is added with arguments
 * naming the projects endpoint and its tab title. The fragment does all loading and refreshing.
 */
package com.renlania;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

/**
 * The projects list: one VideoListFragment over the projects endpoint.
 */
public class ShowProjectsActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Reads "language" from "Settings", falling back to "en", before the base context is
        // attached, so the layout set in onCreate already uses that locale.
        String lang = newBase.getSharedPreferences("Settings", MODE_PRIVATE).getString("language", "en");
        super.attachBaseContext(LocaleHelper.setLocale(newBase, lang));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showprojects);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            // The fragment reads this "url" argument, and the tests tell fragments apart by the
            // same value.
            bundle.putString("url", "http://content.example/get-data-projects.php");
            bundle.putString("tabTitle", "Projects");
            VideoListFragment projects = new VideoListFragment();
            projects.setArguments(bundle);
            // The fragment is placed in R.id.container, which is where findFragmentById looks it
            // up.
            getSupportFragmentManager().beginTransaction().add(R.id.container, projects).commit();
        }
    }

    /**
     * Refresh is not consumed by the activity, so it reaches the fragment.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true is what makes the inflated menu appear.
        getMenuInflater().inflate(R.menu.menu_showprojects, menu);
        return true;
    }
}
