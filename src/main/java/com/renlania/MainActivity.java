/*
 * Splash screen that zooms the logo in, then after a two-second delay routes the user onward. On
 * the first launch it first shows a language picker and stores the choice under "language" in the
 * "Settings" preferences; on later launches it goes straight to routing. Routing reads "loggedIn"
 * from the "loginSessionManagement" preferences and opens ChooseStreamActivity when it is true,
 * otherwise WelcomeActivity, in a fresh task. A Handler carries the delayed step so onDestroy can
 * drop it if the screen goes away first.
 */
package com.renlania;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.android.gms.ads.MobileAds;

public class MainActivity extends AppCompatActivity {

    /**
     * The language dialog, kept as a field so its own item listener can dismiss it.
     */
    AlertDialog dialog;
    // Holds the delayed routing below, so that onDestroy can cancel it.
    private final Handler handler = new Handler();

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //<editor-fold desc="AdMob init.">
        // Initialises the ads SDK once for the app before any banner loads.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        //</editor-fold>

        //<editor-fold desc="Transparent Status Bar">
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from Lollipop on, and it takes effect only when the
            // window draws the system bar backgrounds, so the flag is added before the color is
            // set.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        //</editor-fold>

        //<editor-fold desc="Zoom in Animation">
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        ImageView imageView = (ImageView)findViewById(R.id.logo);
        imageView.startAnimation(animation);
        //</editor-fold>

        handler.postDelayed(new Runnable() {
            @Override public void run() {
                final SharedPreferences settings = getSharedPreferences("Settings", MODE_PRIVATE);
                // A missing key reads as true, so a fresh install shows the picker. The flag is
                // cleared before the dialog appears, so the picker is offered at most once, even
                // if the app closes without a choice.
                if (settings.getBoolean("firstRun", true)) {
                    settings.edit().putBoolean("firstRun", false).apply();
                    final CharSequence[] items = {" English ", " हिंदी "};
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle("Preferred Display Language:");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int item) {
                            // Position 0 is the first label and stores "en"; position 1 stores
                            // "hi". The list holds only these two entries, so no other case
                            // arises.
                            switch (item) {
                                case 0:
                                    settings.edit().putString("language", "en").apply();
                                    break;
                                case 1:
                                    settings.edit().putString("language", "hi").apply();
                                    break;
                            }
                            // The field is assigned from builder.create() before show(), so it is set
                            // by the time a click arrives.
                            MainActivity.this.dialog.dismiss();
                            final SharedPreferences loginSessionManagement = getSharedPreferences("loginSessionManagement", MODE_PRIVATE);
                            final Intent intent;
                            if(loginSessionManagement.getBoolean("loggedIn", false)) {
                                intent = new Intent(MainActivity.this, ChooseStreamActivity.class);
                            } else {
                                intent = new Intent(MainActivity.this, WelcomeActivity.class);
                            }
                            // CLEAR_TASK together with NEW_TASK starts the target as the root of a
                            // new task, so Back from it leaves the app instead of returning to the
                            // splash.
                            intent.setFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            // Called right after startActivity so the slide animation replaces the
                            // default transition.
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            finish();
                        }
                    });
                    MainActivity.this.dialog = builder.create();
                    // Not cancelable, so Back and taps outside do nothing; the only way on is to
                    // pick a language.
                    MainActivity.this.dialog.setCancelable(false);
                    MainActivity.this.dialog.show();
                } else {
                    // Same routing as after a language pick, taken when the first-run flag is
                    // already false.
                    final SharedPreferences loginSessionManagement = getSharedPreferences("loginSessionManagement", MODE_PRIVATE);
                    final Intent intent;
                    if(loginSessionManagement.getBoolean("loggedIn", false)) {
                        intent = new Intent(MainActivity.this, ChooseStreamActivity.class);
                    } else {
                        intent = new Intent(MainActivity.this, WelcomeActivity.class);
                    }
                    intent.setFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    finish();
                }
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback on this handler, here the delayed routing
        // task.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
