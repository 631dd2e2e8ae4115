/*
 * Drives the profile screen and the home drawer under Robolectric against a replacement server
 * that is started fresh before each test and stopped after it, so records written by one test
 * never reach the next. Helpers open a ProfileActivity and wait for its progress dialog to close,
 * fill and read text views, submit and wait for a named toast, and compare an ImageView with the
 * stored profile.png. Each test signs in through TestSupport before opening a screen, and the
 * teardown also clears the static Google and Facebook sign-in state that some tests set.
 */
package com.renlania;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;

import server.ReplacementServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Photo URL handed to the Google and Facebook screens; the drawer tests expect it back
     * unchanged in the profile intent.
     */
    private static final String PHOTO = "http://content.example/profile-pics/alice.png";
    /**
     * Replaced in every startServer call, so each test talks to its own server and its own user
     * records.
     */
    private ReplacementServer server;

    @Before
    public void startServer() {
        server = ReplacementServer.start();
    }

    @After
    public void reset() {
        server.stop();
        // This sign-in state is static and outlives any activity, so it is cleared here; otherwise
        // an account set in one test would keep a later home screen open where it should sign out.
        Auth.GoogleSignInApi.setSignedInAccount(null);
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    /**
     * Builds the activity through create, start and resume, then blocks until the progress dialog
     * closes, which the tests treat as the sign that the profile load has answered; callers read
     * fields only after that.
     */
    private static ProfileActivity open(Intent intent) throws InterruptedException {
        ProfileActivity p = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> !p.progressDialog.isShowing());
        return p;
    }

    private static Intent profile() {
        return new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class);
    }

    /**
     * Works for EditText fields as well, since they are TextViews.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, so no key events or focus changes take place.
     */
    private static void set(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /**
     * Earlier toasts are cleared first so one left from a previous submit cannot satisfy the wait;
     * the wait then ends only when the latest toast matches the expected text exactly.
     */
    private static void submit(ProfileActivity p, String toast) throws InterruptedException {
        ShadowToast.reset();
        p.findViewById(R.id.submit_profile).performClick();
        TestSupport.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * True only when profile.png exists in the app's files directory, the view holds a
     * BitmapDrawable and both bitmaps match pixel for pixel; a missing file or another drawable
     * type gives false rather than an exception.
     */
    private static boolean shows(Activity a, ImageView v) {
        Bitmap f = BitmapFactory.decodeFile(a.getFileStreamPath("profile.png").getPath());
        Drawable d = v.getDrawable();
        return f != null && d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().sameAs(f);
    }

    /**
     * Opens the drawer's profile item, checks it was started for a result with request code 100
     * and returns that intent, so a test can open the profile with it and later hand the result
     * back to home.
     */
    private static Intent drawerProfile(ChooseStreamActivity home) {
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.profile, 0);
        IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(100, next.requestCode);
        return next.intent;
    }

    /** A profile load that fails with a server error, which has no message, still closes the wait dialog. */
    @Test
    public void profileLoadErrorsCloseTheDialog() throws Exception {
        TestSupport.signIn("alice", "app");
        ProfileActivity p = open(profile());
        // The 500 response has an empty body, so the error carries no message text and each
        // listener must close the dialog without one.
        VolleyError error = new ServerError(new NetworkResponse(500, new byte[0], false, 0, Collections.emptyList()));
        for (Response.ErrorListener load : new Response.ErrorListener[]{
                new ProfileActivity$2(p), new ProfileActivity$4(p), new ProfileActivity$6(p)}) {
            // The dialog is shown again before each listener so every listener is checked on its
            // own, and the listener's class name labels a failing assertion.
            p.progressDialog.show();
            load.onErrorResponse(error);
            assertFalse(load.getClass().getName(), p.progressDialog.isShowing());
        }
    }

    /** An app account's profile loads its fields and photo, rejects missing fields, saves an update, and reports a server failure. */
    @Test
    public void appProfileLoadsValidatesAndUpdates() throws Exception {
        TestSupport.signIn("alice", "app");
        ProfileActivity p = open(profile());
        assertEquals("Alice", text(p, R.id.editTextFirstname));
        assertEquals("Smith", text(p, R.id.editTextLastname));
        assertEquals("1990-05-14", text(p, R.id.textView_dob));
        TestSupport.waitFor(() -> shows(p, p.profileImage));
        set(p, R.id.editTextFirstname, " ");
        // A whitespace-only first name counts as missing: the wrapper shows its error and the
        // progress dialog stays closed.
        p.findViewById(R.id.submit_profile).performClick();
        assertEquals("Enter firstname", ((TextInputLayout) p.findViewById(R.id.firstnameWrapper)).getError());
        assertFalse(p.progressDialog.isShowing());
        set(p, R.id.editTextFirstname, "Alicia");
        submit(p, "Profile successfully updated!");
        // Only the first name changes on the server; the last name and date of birth keep the
        // values the screen loaded.
        assertEquals("Alicia", server.user("alice").get("firstname"));
        assertEquals("Smith", server.user("alice").get("lastname"));
        assertEquals("1990-05-14", server.user("alice").get("dob"));

        // Signing in again replaces the session, so the next screen works for this second account.
        TestSupport.signIn("nobody", "app");
        ProfileActivity q = open(profile());
        set(q, R.id.editTextFirstname, "No");
        set(q, R.id.editTextLastname, "Body");
        q.findViewById(R.id.submit_profile).performClick();
        // With both names filled but no date of birth, the screen stops at this toast and never
        // opens the progress dialog.
        assertEquals("Select Date of birth", ShadowToast.getTextOfLatestToast());
        assertFalse(q.progressDialog.isShowing());
        set(q, R.id.textView_dob, "2000-1-1");
        // With every field filled the request goes out, and the server's refusal for this account
        // comes back as the failure toast.
        submit(q, "Failed to update profile!");
    }

    /** The drawer downloads the app account's photo; a chosen avatar is uploaded, saved as profile.png and shown in the drawer after Back. */
    @Test
    public void avatarIsUploadedSavedAndShownInDrawer() throws Exception {
        TestSupport.signIn("alice", "app");
        ChooseStreamActivity home = Robolectric.setupActivity(ChooseStreamActivity.class);
        // Home downloads the account's stored picture into profile.png and shows it; the next
        // assertion checks that file decodes to the same pixels as the server's copy.
        TestSupport.waitFor(() -> shows(home, home.profileImage));
        byte[] seed = server.picture("alice");
        assertTrue(BitmapFactory.decodeByteArray(seed, 0, seed.length)
                .sameAs(BitmapFactory.decodeFile(home.getFileStreamPath("profile.png").getPath())));

        Intent toProfile = drawerProfile(home);
        ProfileActivity p = open(toProfile);
        // Choosing an avatar starts SelectAvatarActivity for a result, whose drawable id arrives
        // under the extra id and becomes the picture to upload.
        p.findViewById(R.id.btn_chooseAvatar).performClick();
        IntentForResult choose = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(SelectAvatarActivity.class.getName(), choose.intent.getComponent().getClassName());
        assertEquals(400, choose.requestCode);
        shadowOf(p).receiveResult(choose.intent, Activity.RESULT_OK, new Intent().putExtra("id", R.drawable.avatars_man_2));
        submit(p, "Profile successfully updated!");
        File saved = p.getFileStreamPath("profile.png");
        // Byte equality shows the saved file is exactly what was uploaded, and the pixel check
        // shows the upload is the chosen drawable.
        assertArrayEquals(server.picture("alice"), Files.readAllBytes(saved.toPath()));
        assertTrue(BitmapFactory.decodeFile(saved.getPath())
                .sameAs(BitmapFactory.decodeResource(p.getResources(), R.drawable.avatars_man_2)));

        // Home keeps the old picture until the profile result reaches it, so the drawer refresh
        // depends on delivering that result after Back.
        assertFalse(shows(home, home.profileImage));
        p.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        // The result is forwarded by hand with the intent that opened the profile, the way the
        // framework would deliver it to home.
        shadowOf(home).receiveResult(toProfile, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        assertTrue(shows(home, home.profileImage));
    }

    /** Robolectric's legacy MediaStore.Images.Media.getBitmap returns a fake 100x100 bitmap; this is the framework's own code. */
    @Implements(MediaStore.Images.Media.class)
    public static class FrameworkGetBitmap {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri uri) throws IOException {
            // try-with-resources closes the stream even when decoding throws; an undecodable
            // stream makes decodeStream return null rather than throw.
            try (InputStream in = cr.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /** With no stored photo, a gallery picture, after the storage permission is granted, goes through the cropper (1:1, 300 dp), is uploaded and saved. */
    @Test
    @Config(shadows = FrameworkGetBitmap.class)
    public void galleryPictureIsCroppedAndUploaded() throws Exception {
        TestSupport.signIn("mary ann", "app");
        ProfileActivity p = open(profile());
        // Without the storage permission the click only requests it; the pick intent appears after
        // the test grants the permission and delivers onRequestPermissionsResult itself.
        p.findViewById(R.id.btn_pick_gallery_img).performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(p).getNextStartedActivity().getAction());
        assertEquals(999, shadowOf(p).getLastRequestedPermission().requestCode);
        String[] perm = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // Granting in the shadow application makes later permission checks pass, matching the
        // granted result passed to the callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perm);
        p.onRequestPermissionsResult(999, perm, new int[]{PackageManager.PERMISSION_GRANTED});
        IntentForResult pick = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(200, pick.requestCode);

        // A 40 by 20 red PNG in the cache directory is the picked image; being twice as wide as
        // tall, it can only produce a square upload through the crop.
        File picked = new File(p.getCacheDir(), "picked.png");
        Bitmap red = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(p).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        IntentForResult crop = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(203, crop.requestCode);
        // Set up with the crop intent, CropImageActivity already finishes with RESULT_OK, and that
        // result is passed back to the profile screen as its crop result.
        CropImageActivity c = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        shadowOf(p).receiveResult(crop.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        submit(p, "Profile successfully updated!");
        assertTrue("the picture is saved as a file", p.getFileStreamPath("profile.png").isFile());

        byte[] sent = server.picture("mary ann");
        Bitmap up = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        // 300 dp in pixels for the current display: at density 1.0 that is 300, at 2.0 it is 600.
        // The upload must be this wide and this tall, so the 40 by 20 source was cropped to 1:1
        // and scaled.
        int w = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, p.getResources().getDisplayMetrics()));
        assertEquals(w, up.getWidth());
        assertEquals(w, up.getHeight());
    }

    /** Google and Facebook accounts hide the picture buttons and load from and save to their own endpoints. */
    @Test
    public void googleAndFacebookProfilesUseTheirEndpoints() throws Exception {
        TestSupport.signIn("carol", "google");
        // The e-mail and photo URL come in as extras, as the drawer passes them for a Google
        // account, and the fields then load from that account's record.
        ProfileActivity g = open(profile().putExtra("email", "carol@gmail.example").putExtra("photoUrl", PHOTO));
        assertEquals("Carol", text(g, R.id.editTextFirstname));
        assertEquals("Jones", text(g, R.id.editTextLastname));
        assertEquals("1988-01-02", text(g, R.id.textView_dob));
        assertEquals(View.GONE, g.findViewById(R.id.btn_chooseAvatar).getVisibility());
        assertEquals(View.GONE, g.findViewById(R.id.btn_pick_gallery_img).getVisibility());
        set(g, R.id.editTextFirstname, "Caroline");
        submit(g, "Profile successfully updated!");
        assertEquals("Caroline", server.user("carol").get("firstname"));

        TestSupport.signIn("dave", "fb");
        ProfileActivity f = open(profile().putExtra("photoUrl", PHOTO));
        // This Facebook account starts with empty fields, so all three are entered before the
        // first save.
        assertEquals("", text(f, R.id.editTextFirstname));
        assertEquals(View.GONE, f.findViewById(R.id.btn_chooseAvatar).getVisibility());
        assertEquals(View.GONE, f.findViewById(R.id.btn_pick_gallery_img).getVisibility());
        set(f, R.id.editTextFirstname, "Dave");
        set(f, R.id.editTextLastname, "Doe");
        set(f, R.id.textView_dob, "1970-1-2");
        submit(f, "Profile successfully updated!");
        assertEquals("Doe", server.user("dave").get("lastname"));
        // Reopening loads the saved values again, showing the save and the load use the same
        // record.
        ProfileActivity f2 = open(profile().putExtra("photoUrl", PHOTO));
        assertEquals("Dave", text(f2, R.id.editTextFirstname));
        assertEquals("1970-1-2", text(f2, R.id.textView_dob));
    }

    /** Home with a Google account signs out without a signed-in account, else keeps it and passes its e-mail, photo URL and picture on. */
    @Test
    public void googleHomeNeedsASignedInAccount() throws Exception {
        TestSupport.signIn("carol", "google");
        // The session says signed in but no Google account is set, so home signs out: it finishes,
        // clears loggedIn and starts the welcome screen.
        ChooseStreamActivity out = Robolectric.setupActivity(ChooseStreamActivity.class);
        assertTrue(out.isFinishing());
        assertFalse(out.getSharedPreferences("loginSessionManagement", Context.MODE_PRIVATE).getBoolean("loggedIn", true));
        assertEquals(WelcomeActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

        // The first half cleared the session, so it is signed in again before the account is set.
        TestSupport.signIn("carol", "google");
        Auth.GoogleSignInApi.setSignedInAccount(new GoogleSignInAccount("carol@gmail.example", Uri.parse(PHOTO)));
        ChooseStreamActivity home = Robolectric.setupActivity(ChooseStreamActivity.class);
        assertFalse(home.isFinishing());
        TestSupport.waitFor(() -> shows(home, home.profileImage));
        Intent i = drawerProfile(home);
        assertEquals("carol@gmail.example", i.getStringExtra("email"));
        assertEquals(PHOTO, i.getStringExtra("photoUrl"));
    }

    /** Home with a Facebook account signs out without an access token, else keeps it and passes the profile picture on. */
    @Test
    public void facebookHomeNeedsAnAccessToken() throws Exception {
        TestSupport.signIn("dave", "fb");
        ChooseStreamActivity out = Robolectric.setupActivity(ChooseStreamActivity.class);
        assertTrue(out.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

        // A token and a profile with a picture URI are both set; the drawer then passes that URI
        // on as photoUrl.
        AccessToken.setCurrentAccessToken(new AccessToken("token"));
        Profile.setCurrentProfile(new Profile(Uri.parse(PHOTO)));
        ChooseStreamActivity home = Robolectric.setupActivity(ChooseStreamActivity.class);
        assertFalse(home.isFinishing());
        TestSupport.waitFor(() -> shows(home, home.profileImage));
        assertEquals(PHOTO, drawerProfile(home).getStringExtra("photoUrl"));
    }
}
