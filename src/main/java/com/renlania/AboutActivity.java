/*
 * Shows an about screen with the app's label and version, read from the package manager, and two
 * text views whose links respond to taps. It also shows two bouncing image buttons: one opens a
 * FAQ web page and the other offers a plain-text share of a store link through a chooser. Before
 * creation, the base context is swapped for one set to the language saved under "language" in the
 * "Settings" preferences, so every resource lookup uses that locale. Typefaces come from
 * TypefaceCache rather than being loaded here.
 */
package com.renlania;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

public class AboutActivity extends AppCompatActivity {
    /**
     * Static, so every instance and both button listeners share one animation that fades the
     * tapped view from full to 80% opacity.
     */
    private static final AlphaAnimation clickAnimation = new AlphaAnimation(1.0f, 0.8f);

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences sharedpreferences = newBase.getSharedPreferences("Settings", Context.MODE_PRIVATE);

        // Falls back to "en" when no language has been saved yet.
        String app_language = sharedpreferences.getString("language", "en");

        // attachBaseContext runs before onCreate, so the context returned here is the one the
        // layout and strings are inflated through.
        super.attachBaseContext(LocaleHelper.setLocale(newBase, app_language));
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_about);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar is non-null only because the toolbar was installed on the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // One Animation object is started on both buttons, so they bounce in step.
        final Animation bounce = AnimationUtils.loadAnimation(this, R.anim.bounce);

        // Stays null if the lookup fails, in which case the name and version views keep whatever
        // text the layout gives them.
        PackageInfo pInfo = null;
        PackageManager pm = getApplicationContext().getPackageManager();
        try {
            pInfo = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Do nothing
        }

        TypefaceCache.getTypeface("OpenSansBold.ttf", getApplicationContext());
        Typeface RobotoBold = TypefaceCache.getTypeface("Roboto-Bold.ttf", getApplicationContext());
        Typeface RobotoReg = TypefaceCache.getTypeface("Roboto-Regular.ttf", getApplicationContext());

        TextView a = (TextView) findViewById(R.id.tv_name);
        TextView b = (TextView) findViewById(R.id.tv_version);
        TextView priv = (TextView) findViewById(R.id.privacy_policy_textview);
        // Without LinkMovementMethod, links in the text would be drawn but would not open when
        // tapped.
        priv.setMovementMethod(LinkMovementMethod.getInstance());
        priv.setTypeface(RobotoReg);

        TextView tnc = (TextView) findViewById(R.id.terms_and_conditions_textview);
        tnc.setMovementMethod(LinkMovementMethod.getInstance());
        tnc.setTypeface(RobotoReg);

        final ImageButton help = (ImageButton) findViewById(R.id.imageButton);
        final ImageButton share = (ImageButton) findViewById(R.id.imageButton2);

        help.startAnimation(bounce);
        share.startAnimation(bounce);

        if (pInfo != null) {
            a.setTypeface(RobotoBold);

            final String name = pInfo.applicationInfo.loadLabel(getApplicationContext().getPackageManager()).toString();
            a.setText(name);

            b.setTypeface(RobotoReg);
            // For example, a versionName of "1.2" is shown as "Version 1.2".
            b.setText("Version " + pInfo.versionName);
        }

        help.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                view.startAnimation(clickAnimation);

                String url = "http://www.appsite.example/faq";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                view.startAnimation(clickAnimation);

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");

                // Built from the running package name, so the link always points at this app's own
                // listing.
                String shareBody = "Try this cool application:\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName();

                String subject = "SampleApp";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // createChooser makes the system show the app picker on every share instead of
                // reusing a remembered default.
                startActivity(Intent.createChooser(sharingIntent, "Share using:"));
            }

        });

    }

}
