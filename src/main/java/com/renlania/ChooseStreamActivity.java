/*
 * Runs the home screen reached after sign-in. It checks the session kept in the
 * "loginSessionManagement" preferences and sends the user back to WelcomeActivity when that
 * session is missing or no longer valid; otherwise it shows a swiping banner of five network
 * images, an ad banner, four category cards that open other activities, and a navigation drawer.
 * The stored "account" value ("google", "fb" or anything else) picks the branch in onCreate, in
 * loadProfilePicture and in the drawer's profile and sign-out items, and the Google account stored
 * by handleSignInResult is read later by those same paths. The drawer header photo comes from the
 * cached file "profile.png" when it exists; otherwise it is downloaded on a background thread,
 * saved with saveBitmap and posted back to the UI thread. A language picked in the drawer is
 * written to the "Settings" preferences and takes effect through attachBaseContext when the
 * activity is recreated.
 */
package com.renlania;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class ChooseStreamActivity extends AppCompatActivity implements View.OnTouchListener, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Shared by all four category cards: each click runs this fade from full to 80% opacity before
     * the next activity starts. As one static instance, it is reused by every card and by every
     * instance of this activity.
     */
    static final AlphaAnimation clickAnimation = new AlphaAnimation(1.0f, 0.8f);
    /**
     * These typefaces are set from TypefaceCache in onCreate and are null until then. Because they
     * are static, readers see the values from the most recently created instance. onBackPressed
     * and the drawer dialogs rely on onCreate having run first.
     */
    public static Typeface openSansSemibold;
    public static Typeface robotoBold;
    public static Typeface openSansRegular;
    public static Typeface robotoRegular;
    /**
     * Assigned late in onCreate, after the drawer item listener that uses it is registered. That
     * listener only runs on a user tap, by which time this field is set.
     */
    DrawerLayout drawerLayout;
    GoogleApiClient googleApiClient;
    GoogleSignInAccount googleAccount;
    /**
     * Kept as a field so the item click listener inside the language dialog can dismiss the same
     * dialog it belongs to.
     */
    AlertDialog languageDialog;
    /**
     * Built once in onCreate; onBackPressed creates a new dialog from it on each press.
     */
    private AlertDialog.Builder exitDialogBuilder;
    private CustomViewFlipper viewFlipper;
    /**
     * X position of the most recent ACTION_DOWN on the flipper, compared in onTouch with the
     * ACTION_UP position to detect a swipe.
     */
    private float touchStartX;
    private AdView adView;
    private View adDivider;
    private Toolbar toolbar;
    /**
     * Drawer header image. It must be assigned before loadProfilePicture runs, since every branch
     * of that method writes into it, including the background threads through runOnUiThread.
     */
    ImageView profileImage;

    /**
     * Wraps the base context in the saved locale before the activity uses any resources. The code
     * is read from the "Settings" preferences, with "en" when none is stored. The language dialog
     * writes "en" or "hi" there and calls recreate(), which passes through here again.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        String lang = newBase.getSharedPreferences("Settings", MODE_PRIVATE).getString("language", "en");
        super.attachBaseContext(LocaleHelper.setLocale(newBase, lang));
    }

    /**
     * Receives the outcome of the silent Google sign-in from onCreate, either at once or from the
     * result callback. Success stores the account for loadProfilePicture and the profile item.
     * Failure clears the loggedIn flag so the next start also goes to WelcomeActivity, then
     * replaces the whole task with WelcomeActivity and closes this screen.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            googleAccount = result.getSignInAccount();
        } else {
            SharedPreferences.Editor ed = getSharedPreferences("loginSessionManagement", MODE_PRIVATE).edit();
            ed.putBoolean("loggedIn", false);
            ed.apply();
            Intent intent = new Intent(ChooseStreamActivity.this, WelcomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
            finish();
        }
    }

    /**
     * Looks in the app's private files directory, the same place openFileOutput in saveBitmap
     * writes to, so it tells whether a photo was cached earlier.
     */
    private boolean fileExists(String filename) {
        File file = getFileStreamPath(filename);
        return file.exists();
    }

    /**
     * Returns null on any failure, such as a missing file, and also when BitmapFactory cannot
     * decode the bytes. loadProfilePicture passes that null to setImageBitmap, which leaves the
     * header without an image.
     */
    private Bitmap loadBitmap(String filename) {
        try {
            Bitmap b;
            File file = getFileStreamPath(filename);
            FileInputStream in = new FileInputStream(file);
            b = BitmapFactory.decodeStream(in);
            in.close();
            return b;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sizes the banner to the full display width and a quarter of its height, so a 1080 x 1920
     * display gives 1080 x 480 pixels. It registers this activity as the touch listener for swipes
     * and starts loading the five pictures.
     */
    private void setupFlipper() {
        viewFlipper = findViewById(R.id.viewFlipper);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y / 4;
        AppBarLayout.LayoutParams params = new AppBarLayout.LayoutParams(width, height);
        viewFlipper.setLayoutParams(params);
        viewFlipper.setOnTouchListener(this);
        // The default direction is right-in and left-out. onTouch swaps these for a swipe to the
        // right and sets them back for a swipe to the left.
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.right_in));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));
        ImageLoader imageLoader = VolleySingleton.getInstance(getApplicationContext()).imageLoader;
        NetworkImageView picture1 = findViewById(R.id.picture1);
        NetworkImageView picture2 = findViewById(R.id.picture2);
        NetworkImageView picture3 = findViewById(R.id.picture3);
        NetworkImageView picture4 = findViewById(R.id.picture4);
        NetworkImageView picture5 = findViewById(R.id.picture5);

        // Each pass runs exactly one case, so pictures 1 to 5 are handled in order. For each one,
        // the ImageLoader listener shows the gallery icon while loading and on error, and
        // setImageUrl binds the same URL to the view.
        for (int i = 1; i <= 5; i++) {
            switch (i) {
                case 1:
                    String url1 = "http://content.example/flipper/picture1.jpg";
                    int defaultImage1 = android.R.drawable.ic_menu_gallery;
                    imageLoader.get(url1, ImageLoader.getImageListener(picture1, defaultImage1, defaultImage1));
                    picture1.setImageUrl(url1, imageLoader);
                    break;
                case 2:
                    String url2 = "http://content.example/flipper/picture2.jpg";
                    int defaultImage2 = android.R.drawable.ic_menu_gallery;
                    imageLoader.get(url2, ImageLoader.getImageListener(picture2, defaultImage2, defaultImage2));
                    picture2.setImageUrl(url2, imageLoader);
                    break;
                case 3:
                    String url3 = "http://content.example/flipper/picture3.jpg";
                    int defaultImage3 = android.R.drawable.ic_menu_gallery;
                    imageLoader.get(url3, ImageLoader.getImageListener(picture3, defaultImage3, defaultImage3));
                    picture3.setImageUrl(url3, imageLoader);
                    break;
                case 4:
                    String url4 = "http://content.example/flipper/picture4.jpg";
                    int defaultImage4 = android.R.drawable.ic_menu_gallery;
                    imageLoader.get(url4, ImageLoader.getImageListener(picture4, defaultImage4, defaultImage4));
                    picture4.setImageUrl(url4, imageLoader);
                    break;
                case 5:
                    String url5 = "http://content.example/flipper/picture5.jpg";
                    int defaultImage5 = android.R.drawable.ic_menu_gallery;
                    imageLoader.get(url5, ImageLoader.getImageListener(picture5, defaultImage5, defaultImage5));
                    picture5.setImageUrl(url5, imageLoader);
                    break;
            }

        }
    }

    /**
     * Fills the drawer header image. A cached "profile.png" is shown straight away; otherwise the
     * source depends on the stored "account" value. Every download ends in saveBitmap, so later
     * calls find the file and skip the network.
     */
    private void loadProfilePicture() {
        final String PROFILE_IMAGE_FILENAME = "profile.png";
        SharedPreferences prefs = getSharedPreferences("loginSessionManagement", MODE_PRIVATE);
        // The name is URL-encoded before it goes into the query string, so "a b" is sent as
        // "a%20b". With no stored name, "resU" is used.
        final String username = Uri.encode(prefs.getString("username", "resU"));

        if (!fileExists(PROFILE_IMAGE_FILENAME)) {  //If profile photo does not exist in local storage
            if (prefs.getString("account", "").equals("google")) { //google sign in
                // If the silent sign-in started in onCreate has not finished yet, googleAccount is
                // still null here; the outer catch absorbs the resulting exception, so no photo is
                // fetched on that pass.
                try {
                    if (googleAccount.getPhotoUrl() != null) { //if complete google profile photo URL is not null
                        // The network read runs on a new thread because Android does not allow it
                        // on the main thread. Only the final setImageBitmap is posted back with
                        // runOnUiThread, since views may only be touched there.
                        new Thread(new Runnable() {
                            public void run() {
                                final Bitmap bitmap;
                                try {
                                    URL url = new URL(googleAccount.getPhotoUrl().toString());
                                    InputStream in = url.openConnection().getInputStream();
                                    bitmap = BitmapFactory.decodeStream(in);
                                    in.close();
                                    // The file is written before the image is shown, so a later
                                    // loadProfilePicture reads it from storage instead of
                                    // downloading again.
                                    saveBitmap(bitmap, PROFILE_IMAGE_FILENAME);
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            profileImage.setImageBitmap(bitmap);
                                        }
                                    });
                                } catch (Exception ignored) {
                                }
                            }
                        }).start();
                    }
                } catch (Exception ignored) {
                }

            } else if (prefs.getString("account", "").equals("fb")) { //Facebook sign in
                try {
                    if (Profile.getCurrentProfile() != null) { //if facebook profile is not null
                        new Thread(new Runnable() {
                            public void run() {
                                final Bitmap bitmap;
                                try {
                                    // Asks Facebook for a 200 by 200 picture URI of the current
                                    // profile. The profile is read again inside the thread, so it
                                    // is whatever profile is current when the thread runs.
                                    URL url = new URL(Profile.getCurrentProfile().getProfilePictureUri(200, 200).toString());
                                    InputStream in = url.openConnection().getInputStream();
                                    bitmap = BitmapFactory.decodeStream(in);
                                    in.close();
                                    saveBitmap(bitmap, PROFILE_IMAGE_FILENAME);
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            profileImage.setImageBitmap(bitmap);
                                        }
                                    });
                                } catch (Exception ignored) {
                                }
                            }
                        }).start();
                    }
                } catch (Exception ignored) {
                }
            } else {
                // Any other account type asks the server for the profile by username. The expected
                // body looks like {"result":[{"photo":"..."}]}, where the first entry holds the
                // photo URL.
                String url = "https://content.example/get-profile-data.php?username=" + username;
                Request profileRequest = new StringRequest(url,
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                String photo = "";
                                try {
                                    String responseString = (String) response;
                                    // Convert the String response to a JSON object,
                                    // then extract the "photo" value of the first entry of the "result" array.
                                    // If there is an error parsing the string, the value of
                                    // photo will not be changed, and will keep its default value, "".
                                    JSONObject jsonObject = new JSONObject(responseString);
                                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                                    // Only the first entry of "result" is read. An empty array
                                    // throws JSONException and leaves photo as "".
                                    JSONObject c = jsonArray.getJSONObject(0);
                                    photo = c.getString("photo");

                                } catch (JSONException e) {
                                    //  leave photo at default value "" if failed to parse response string as JSON.
                                }

                                // Download the photo in the background and set the drawer header image.
                                final String photo1 = photo;
                                // With the "" left by a parse failure, new URL below throws, the
                                // catch ignores it, and nothing is saved or shown.
                                if (photo != null) {
                                    new Thread(new Runnable() {
                                        public void run() {
                                            final Bitmap bitmap;
                                            try {
                                                URL url = new URL(photo1);
                                                InputStream in = url.openConnection().getInputStream();
                                                bitmap = BitmapFactory.decodeStream(in);
                                                in.close();
                                                saveBitmap(bitmap, PROFILE_IMAGE_FILENAME);
                                                runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        profileImage.setImageBitmap(bitmap);
                                                    }
                                                });
                                            } catch (Exception ignored) {
                                            }
                                        }
                                    }).start();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            // A failed request, after all retries, leaves the header image as it
                            // was and writes nothing.
                            @Override
                            public void onErrorResponse(VolleyError error) {return;}
                        });
                // Set retry policy for profile request. Set timeout to 3 seconds i.e 3000ms and 2 retries.
                profileRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 2, 2));
                // The app-wide queue is reused, so no new queue is started each time this branch
                // runs.
                VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().add(profileRequest);
            }
        } else {
            // The cached file is shown without checking the account type, so the same photo stays
            // for any account until sign-out deletes the file.
            profileImage.setImageBitmap(loadBitmap(PROFILE_IMAGE_FILENAME));
        }
    }

    /**
     * Writes the bitmap as PNG into the app's private files directory, replacing any file of that
     * name. PNG is lossless, so the quality value 100 has no effect. Write errors are swallowed,
     * so callers get no signal that the save failed.
     */
    public final void saveBitmap(Bitmap b, String fname) {
        // A photo that failed to decode is not saved, so no empty file is left to pass for a cached one.
        if (b == null) {
            return;
        }
        try {
            FileOutputStream out = this.openFileOutput(fname, MODE_PRIVATE);
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Request code 100 is the one the drawer's profile item passes to startActivityForResult. On
     * RESULT_OK the header photo is loaded again, from the cached file when it exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            loadProfilePicture();
        }
    }

    /**
     * Replaces the default back action with a yes-no exit dialog built from exitDialogBuilder. The
     * styling comes after show() because the dialog's title, message and button views are created
     * only when it is shown; before that, getButton returns null.
     */
    @Override
    public void onBackPressed() {
        AlertDialog dialog = exitDialogBuilder.create();
        dialog.setTitle(getResources().getString(R.string.text_exit));
        dialog.show();

        TextView titleTextView = dialog.findViewById(R.id.alertTitle);
        titleTextView.setTypeface(robotoBold);

        TextView msgTextView = dialog.findViewById(android.R.id.message);
        msgTextView.setTypeface(robotoRegular);

        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(Color.BLACK);
        negativeButton.setTypeface(robotoRegular);

        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(Color.BLACK);
        positiveButton.setTypeface(robotoRegular);
    }

    /**
     * Sets up the screen in a fixed order: session check, sign-in client, layout and banner, ads,
     * fonts, cards, sign-in verification, drawer, exit dialog and rate prompt. The findViewById
     * calls need setContentView first, and the typefaces must be loaded before the views and
     * dialogs that use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // These session preferences hold loggedIn, account and username; this screen reads them
        // and clears them on sign-out.
        final SharedPreferences navSessionPrefs = getSharedPreferences("loginSessionManagement", MODE_PRIVATE);
        boolean loggedIn = navSessionPrefs.getBoolean("loggedIn", false);

        // Without a stored session, the whole task is replaced by WelcomeActivity. finish() only
        // schedules the close, so the rest of onCreate still runs.
        if (!loggedIn) {
            Intent intent = new Intent(ChooseStreamActivity.this, WelcomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
            finish();
        }

        // The Google client must exist before the silent sign-in further down. enableAutoManage
        // ties its connect and disconnect to this activity's lifecycle and reports failures to
        // onConnectionFailed.
        if (navSessionPrefs.getString("account", "").equals("google")) { //google sign in
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();

            googleApiClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(this, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        } else if (navSessionPrefs.getString("account", "").equals("fb")) { //Facebook sign in
            // The SDK is initialized before AccessToken and Profile are read, later in onCreate
            // and in loadProfilePicture.
            FacebookSdk.sdkInitialize(getApplicationContext()); //Initialize facebook sdk
        }


        setContentView(R.layout.activity_stream);
        setupFlipper();

        //  Advertisement code
        adView = findViewById(R.id.adView); // initialize the AdView
        adDivider = findViewById(R.id.adDivider); // initialize the ad divider view

        //Make ads visible only after they have been loaded.
        adDivider.setVisibility(View.GONE);
        adView.setVisibility(View.GONE);
        // onAdLoaded can fire again when later ads load. The GONE check means only the first load
        // changes visibility, for the ad and its divider together.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (adView.getVisibility() == View.GONE) {
                    adView.setVisibility(View.VISIBLE);
                    adDivider.setVisibility(View.VISIBLE);
                }
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();  // Create an ad request
        adView.loadAd(adRequest);  // Load the ads

        // Set as the action bar so the drawer toggle below can attach its icon to it.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Initialize typeface variables
        openSansRegular = TypefaceCache.getTypeface("OpenSansRegular.ttf", getApplicationContext());
        openSansSemibold = TypefaceCache.getTypeface("OpenSansSemibold.ttf", getApplicationContext());
        robotoBold = TypefaceCache.getTypeface("Roboto-Bold.ttf", getApplicationContext());
        robotoRegular = TypefaceCache.getTypeface("Roboto-Regular.ttf", getApplicationContext());

        TextView textView0 = findViewById(R.id.textView0);
        textView0.setTypeface(robotoRegular);

        // Get references to the CardView objects corresponding to the 4 different categories
        CardView projectsCard = findViewById(R.id.projects);
        CardView caseStudiesCard = findViewById(R.id.case_studies);
        CardView virtualInternshipsCard = findViewById(R.id.virtual_internships);
        CardView booksCard = findViewById(R.id.books);

        // Start animation on click and move to next activity
        projectsCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(clickAnimation);
                Intent intent = new Intent(ChooseStreamActivity.this, ShowProjectsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // Start animation on click and move to next activity
        caseStudiesCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(clickAnimation);

                Intent intent = new Intent(ChooseStreamActivity.this, ShowCaseStudiesManagementActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // Start animation on click and move to next activity
        virtualInternshipsCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(clickAnimation);

                Intent intent = new Intent(ChooseStreamActivity.this, ShowVirtualInternshipsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // Start animation on click and move to next activity
        booksCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(clickAnimation);

                Intent intent = new Intent(ChooseStreamActivity.this, ShowManagementBooksActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        TextView textProjects = findViewById(R.id.textProjects);
        TextView textCaseStudies = findViewById(R.id.textCaseStudies);
        TextView textVirtualInternships = findViewById(R.id.textVirtualInternships);
        TextView textBooks = findViewById(R.id.textBooks);

        // Apply custom font
        textProjects.setTypeface(robotoBold);
        textCaseStudies.setTypeface(robotoBold);
        textVirtualInternships.setTypeface(robotoBold);
        textBooks.setTypeface(robotoBold);

        // Silent sign-in reuses an earlier Google sign-in without showing any UI. The result may
        // be ready at once or arrive later through the callback, and both paths go to
        // handleSignInResult; until then, googleAccount stays null.
        if (navSessionPrefs.getString("account", "").equals("google")) { //google sign in
            OptionalPendingResult<GoogleSignInResult> pendingResult = Auth.GoogleSignInApi.silentSignIn(googleApiClient);
            if (pendingResult.isDone()) {
                handleSignInResult(pendingResult.get());
            } else {
                pendingResult.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                    public void onResult(GoogleSignInResult result) {
                        handleSignInResult(result);
                    }
                });
            }
        } else if (navSessionPrefs.getString("account", "").equals("fb")) { //Facebook sign in
            // A Facebook session without a current access token counts as signed out and goes back
            // to WelcomeActivity; the loggedIn flag is left as it is.
            if (AccessToken.getCurrentAccessToken() == null) {
                Intent intent = new Intent(ChooseStreamActivity.this, WelcomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                finish();
            }
        }

        // -------------- NAVIGATION VIEW -------------------------------
        NavigationView navigationView = findViewById(R.id.navigation_view);
        // Each item that does something closes the drawer before acting. The listener returns
        // false, which under NavigationView leaves the tapped item unmarked as selected.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.about:
                        drawerLayout.closeDrawers();
                        Intent intent = new Intent(ChooseStreamActivity.this, AboutActivity.class);
                        ChooseStreamActivity.this.startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        break;
                    case R.id.language:
                        drawerLayout.closeDrawers();
                        final SharedPreferences prefer = getSharedPreferences("Settings", MODE_PRIVATE);
                        // Index 0 stores "en" and index 1 stores "hi", so the order of this array
                        // must match the switch below.
                        final CharSequence[] items = {" English ", " हिंदी "};
                        AlertDialog.Builder builder = new AlertDialog.Builder(ChooseStreamActivity.this);
                        builder.setTitle("Preferred Display Language:");
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                switch (item) {
                                    case 0:
                                        prefer.edit().putString("language", "en").apply();
                                        Log.i("ChooseStreamActivity", "Language chosen: en");
                                        break;
                                    case 1:
                                        prefer.edit().putString("language", "hi").apply();
                                        Log.i("ChooseStreamActivity", "Language chosen: hi");
                                        break;
                                    default:
                                }
                                // Dismissing and then calling recreate() rebuilds the activity, so
                                // attachBaseContext applies the newly stored language.
                                languageDialog.dismiss();
                                Log.i("ChooseStreamActivity", "Recreating activity");
                                recreate();
                            }
                        });
                        languageDialog = builder.create();
                        // Not cancelable, so choosing a language is the only way out of the
                        // dialog.
                        languageDialog.setCancelable(false);
                        languageDialog.show();
                        break;
                    case R.id.profile:
                        drawerLayout.closeDrawers();
                        // Adds the email and photo URL extras only when they are known; for
                        // Facebook, only the 200 by 200 picture URL is sent. The activity is
                        // started with request code 100, which onActivityResult matches.
                        Intent profileIntent = new Intent(ChooseStreamActivity.this, ProfileActivity.class);
                        if (navSessionPrefs.getString("account", "").equals("google")) {
                            if (googleAccount.getEmail() != null) {
                                profileIntent.putExtra("email", googleAccount.getEmail());
                            }
                            try {
                                if (googleAccount.getPhotoUrl() != null) {
                                    profileIntent.putExtra("photoUrl", googleAccount.getPhotoUrl().toString());
                                }
                            } catch (Exception e) {
                            }
                        } else if (navSessionPrefs.getString("account", "").equals("fb")) {
                            try {
                                if (Profile.getCurrentProfile() != null) {
                                    profileIntent.putExtra("photoUrl", Profile.getCurrentProfile().getProfilePictureUri(200, 200).toString());
                                }
                            } catch (Exception e) {
                            }
                        }
                        startActivityForResult(profileIntent, 100);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        break;
                    case R.id.signout:
                        drawerLayout.closeDrawers();
                        AlertDialog.Builder signOutAlertBuilder = new AlertDialog.Builder(ChooseStreamActivity.this);
                        signOutAlertBuilder.setMessage(getResources().getString(R.string.sign_out_msg));
                        signOutAlertBuilder.setCancelable(false);
                        signOutAlertBuilder.setPositiveButton(getResources().getString(R.string.text_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears the session flag and the username, and deletes the cached
                                // profile.png so the next account does not see this one's photo.
                                SharedPreferences preferences = getSharedPreferences("loginSessionManagement", MODE_PRIVATE);
                                SharedPreferences.Editor ed = preferences.edit();
                                ed.putBoolean("loggedIn", false);
                                ed.putString("username", "");
                                ed.apply();

                                File file = getFileStreamPath("profile.png");
                                if (file.exists()) {
                                    file.delete();
                                }

                                if (preferences.getString("account", "").equals("google")) { //google sign in
                                    // For Google, navigation waits until the sign-out call
                                    // completes. The return keeps the shared navigation below from
                                    // also running.
                                    Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<Result>() {
                                        public void onResult(Result result) {
                                            Intent intent = new Intent(ChooseStreamActivity.this, WelcomeActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                                            finish();
                                        }
                                    });
                                    return;

                                } else if (preferences.getString("account", "").equals("fb")) { //Facebook sign in
                                    LoginManager.getInstance().logOut();
                                }
                                // A Google account leaves from the sign-out callback above; the
                                // others go straight to WelcomeActivity.
                                Intent intent = new Intent(ChooseStreamActivity.this, WelcomeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                                finish();
                            }
                        });
                        // A null listener makes "No" simply close the dialog.
                        signOutAlertBuilder.setNegativeButton(getResources().getString(R.string.text_no), null);
                        AlertDialog rateAlert = signOutAlertBuilder.create();
                        rateAlert.show();

                        // Styled after show() for the same reason as in onBackPressed.
                        TextView titleTextView = rateAlert.findViewById(R.id.alertTitle);
                        titleTextView.setTypeface(robotoBold);

                        TextView msgTextView = rateAlert.findViewById(android.R.id.message);
                        msgTextView.setTypeface(robotoRegular);

                        rateAlert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(android.R.color.black));
                        rateAlert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(robotoRegular);
                        rateAlert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(android.R.color.black));
                        rateAlert.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(robotoRegular);
                        break;
                    // This case has no break, so it runs on into default, which breaks; the
                    // outcome is the same as breaking here.
                    case R.id.videos:
                        drawerLayout.closeDrawers();
                        Intent streamIntent = new Intent(ChooseStreamActivity.this, YoutubeChannelActivity.class);
                        startActivity(streamIntent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    default:
                        break;
                }
                return false;
            }
        });

        // The user photo and name sit in the drawer's first header. profileImage is taken from it
        // before loadProfilePicture below needs it.
        View headerView = navigationView.getHeaderView(0);
        profileImage = headerView.findViewById(R.id.userimg);

        loadProfilePicture();

        TextView tvProfile = headerView.findViewById(R.id.tv_user);
        tvProfile.setTypeface(robotoRegular);
        // Shows "User" when no name is stored, while loadProfilePicture uses "resU" as its own
        // fallback for the server lookup.
        String prefName = navSessionPrefs.getString("username", "User");
        tvProfile.setText(prefName);

        //Attach a drawer listener to the DrawerLayout
        drawerLayout = findViewById(R.id.drawer);
        // The overridden open and close hooks only call super. The toggle keeps the toolbar icon
        // in step with the drawer, and syncState sets it right after creation.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        // Set listener for yes-no alert dialog
        exitDialogBuilder = new AlertDialog.Builder(this);
        exitDialogBuilder.setMessage(getResources().getString(R.string.exit_alert_msg)).setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.text_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ChooseStreamActivity.this.finish();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.text_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });


        //  ---------------------- Popup rate app dialog ---------------------------------------- //
        SharedPreferences prefs = getSharedPreferences("apprater", 0);
        if (!prefs.getBoolean("dontshowagain", false)) {
            SharedPreferences.Editor editor = prefs.edit();
            // Increment launch counter
            long launchCount = prefs.getLong("launch_count", 0) + 1;
            editor.putLong("launch_count", launchCount);

            // Get date of first launch
            Long dateFirstLaunch = prefs.getLong("date_firstlaunch", 0);

            // Remember the first launch date
            if (dateFirstLaunch == 0) {
                dateFirstLaunch = System.currentTimeMillis();
                editor.putLong("date_firstlaunch", dateFirstLaunch);
            }

            // Wait at least 10 times and 0 days before opening
            if (launchCount >= 10) {
                if (System.currentTimeMillis() >= dateFirstLaunch) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(false);
                    builder.setMessage(getResources().getString(R.string.app_rater_msg));
                    // Both button listeners receive this same editor.
                    builder.setPositiveButton(getResources().getString(R.string.rater_positive_btn), new RateDialogHelper.PositiveButtonListener(this, editor));
                    builder.setNeutralButton(getResources().getString(R.string.rater_neutral_btn), new RateDialogHelper.NeutralButtonListener(editor));

                    AlertDialog rateAlert = builder.create();
                    rateAlert.show();

                    Typeface robotoBoldCalligraphy = TypefaceCache.getTypeface("Roboto-Bold.ttf", getApplicationContext());
                    Typeface robotoRegularCalligraphy = TypefaceCache.getTypeface("Roboto-Regular.ttf", getApplicationContext());

                    TextView titleTextView = rateAlert.findViewById(R.id.alertTitle);
                    titleTextView.setTypeface(robotoBoldCalligraphy);

                    TextView msgTextView = rateAlert.findViewById(android.R.id.message);
                    msgTextView.setTypeface(robotoRegularCalligraphy);

                    rateAlert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(android.R.color.black));
                    rateAlert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(robotoRegularCalligraphy);
                    rateAlert.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(getResources().getColor(android.R.color.black));
                    rateAlert.getButton(DialogInterface.BUTTON_NEUTRAL).setTypeface(robotoRegularCalligraphy);

                }
            }
            // Commits launch_count and, on the first run, date_firstlaunch. This apply runs right
            // after show(), before any button is tapped.
            editor.apply();
        }

    }

    /**
     * Releases the ad view before the activity's own teardown.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Pauses the ad view before the activity pauses; onResume resumes it after super, in the
     * mirrored order.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Required by enableAutoManage. It is empty, so a failed Google connection shows nothing to
     * the user.
     */
    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Detects horizontal swipes with a 50-pixel threshold. Down at 300 and up at 200 gives 250 >
     * 200, so the next picture shows; down at 200 and up at 300 gives 250 < 300, so the previous
     * one shows. Any move of 50 pixels or less does nothing.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                break;

            case MotionEvent.ACTION_UP:
                float touchEndX = event.getX();
                if (touchStartX - 50 > touchEndX) {
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.right_in));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));
                    // Flipping is stopped for the manual step and started again after it.
                    viewFlipper.stopFlipping();
                    viewFlipper.showNext();
                    viewFlipper.startFlipping();
                }

                if (touchStartX + 50 < touchEndX) {
                    // A right swipe uses the mirrored animations; the next left swipe sets the
                    // defaults back.
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.left_in));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.right_out));
                    viewFlipper.stopFlipping();
                    viewFlipper.showPrevious();
                    viewFlipper.startFlipping();
                }
                break;
        }

        // Returning true consumes every event, including ACTION_DOWN, which is what lets the
        // matching ACTION_UP reach this listener.
        return true;
    }
}
