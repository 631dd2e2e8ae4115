/*
 * Checks the splash, sign-in, home, about and avatar screens under Robolectric, all against one
 * replacement server started once for the class and stopped after the last test. Helpers read the
 * app's shared preferences by name, fetch the latest dialog as a support AlertDialog, click a
 * dialog button and then run the main looper so work posted by the click completes, and check
 * which activity an intent names. Each test drives an activity and then asserts on started
 * intents, stored preferences, files and shown text; tests that need a session sign in through
 * TestSupport first.
 */
package com.renlania;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import server.ReplacementServer;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashAndHomeTest {
    /**
     * Static because it lives for the whole class, so the records it holds are shared by every
     * test here.
     */
    private static ReplacementServer server;

    @BeforeClass
    public static void startServer() {
        server = ReplacementServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The cast fails if the latest dialog is not a support AlertDialog; with no dialog shown yet
     * it returns null.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        // Idling the main looper runs what the click posted, such as finishing or recreating the
        // activity, before the caller asserts.
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void assertStarted(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    /** Splash: one left within 2 s routes nowhere; first run asks the language after 2 s, stores it, goes to sign-in in Hindi; a later signed-in run goes home. */
    @Test
    public void splashPicksLanguageOnceThenRoutesBySession() {
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        // The splash is paused, stopped and destroyed before any looper time passes, so its
        // delayed step comes due only after the activity is gone.
        left.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull("a splash left early routes nowhere", ShadowDialog.getLatestDialog());
        assertNull(shadowOf(left.get()).getNextStartedActivity());
        MainActivity first = Robolectric.setupActivity(MainActivity.class);
        // No picker right after setup: it appears only once the 2 s delay has passed.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        AlertDialog picker = dialog();
        assertTrue(picker.isShowing());
        // Item 1 stores the code hi, and that stored code sets the language of the next screen.
        picker.getListView().performItemClick(null, 1, 0);
        assertEquals("hi", prefs("Settings").getString("language", null));
        assertTrue(first.isFinishing());
        Intent next = shadowOf(first).getNextStartedActivity();
        assertStarted(WelcomeActivity.class, next);
        // Building the welcome screen from the splash's own intent shows its sign-in label in the
        // stored language.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        assertEquals("साइन इन करें", ((TextView) welcome.findViewById(R.id.textView0)).getText().toString());

        TestSupport.signIn("alice", "app");
        MainActivity later = Robolectric.setupActivity(MainActivity.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The latest dialog is still the first picker, so no second picker appeared, and the
        // signed-in session routes straight to home.
        assertSame(picker, ShadowDialog.getLatestDialog());
        assertStarted(ChooseStreamActivity.class, shadowOf(later).getNextStartedActivity());
    }

    /** Sign-in: an empty field shows its error and sends nothing; a wrong password stays signed out; the right one stores the session and goes home. */
    @Test
    public void signInNeedsFilledFieldsAndTheRightPassword() throws Exception {
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        EditText password = activity.findViewById(R.id.editTextPassword);
        // Password filled but username empty, so only the username wrapper gets its error.
        password.setText("alice123");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("Enter username", ((TextInputLayout) activity.findViewById(R.id.usernameWrapper)).getError());
        ((EditText) activity.findViewById(R.id.editTextUsername)).setText("alice");
        // A whitespace-only password counts as empty, and no progress dialog appears for it.
        password.setText(" ");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("Enter password", ((TextInputLayout) activity.findViewById(R.id.passwordWrapper)).getError());
        assertNull(ShadowDialog.getLatestDialog());

        password.setText("wrong");
        activity.findViewById(R.id.btn_login).performClick();
        // The reply arrives asynchronously, so the test waits for any toast before checking its
        // text.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong username or password!", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs("loginSessionManagement").getBoolean("loggedIn", false));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        password.setText("alice123");
        activity.findViewById(R.id.btn_login).performClick();
        // Finishing marks the accepted reply; the session flag and the start of home are checked
        // after it.
        TestSupport.waitFor(activity::isFinishing);
        assertTrue(prefs("loginSessionManagement").getBoolean("loggedIn", false));
        assertStarted(ChooseStreamActivity.class, shadowOf(activity).getNextStartedActivity());
    }

    /** Home: swipes flip the banner, cards and drawer items open their screens, and a language pick recreates it in Hindi. */
    @Test
    public void homeSwipesCardsAndDrawerItems() {
        TestSupport.signIn("alice", "app");
        ActivityController<ChooseStreamActivity> controller = Robolectric.buildActivity(ChooseStreamActivity.class).setup();
        ChooseStreamActivity home = controller.get();
        CustomViewFlipper flipper = home.findViewById(R.id.viewFlipper);
        // Each pair gives the x of the down and up events at the same y: a 100 px drag left from
        // 300 to 200 shows child 1, a 40 px drag from 300 to 260 leaves child 1, and a 100 px drag
        // right from 200 to 300 returns to child 0.
        float[][] swipes = {{300, 200}, {300, 260}, {200, 300}};
        int[] shown = {1, 1, 0};
        for (int i = 0; i < swipes.length; i++) {
            // Events go straight to the activity's onTouch with the flipper as the view, so only
            // the activity's swipe handling is exercised.
            home.onTouch(flipper, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, swipes[i][0], 50, 0));
            home.onTouch(flipper, MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, swipes[i][1], 50, 0));
            assertEquals(shown[i], flipper.getDisplayedChild());
        }

        // Cards and screens are parallel arrays; index i of one must match index i of the other.
        int[] cards = {R.id.projects, R.id.case_studies, R.id.virtual_internships, R.id.books};
        Class<?>[] screens = {ShowProjectsActivity.class, ShowCaseStudiesManagementActivity.class,
                ShowVirtualInternshipsActivity.class, ShowManagementBooksActivity.class};
        for (int i = 0; i < cards.length; i++) {
            home.findViewById(cards[i]).performClick();
            assertStarted(screens[i], shadowOf(home).getNextStartedActivity());
        }

        NavigationView nav = home.findViewById(R.id.navigation_view);
        nav.getMenu().performIdentifierAction(R.id.about, 0);
        assertStarted(AboutActivity.class, shadowOf(home).getNextStartedActivity());
        nav.getMenu().performIdentifierAction(R.id.profile, 0);
        // peek reads the request code without consuming the start, so the next line still sees the
        // profile intent.
        assertEquals(100, shadowOf(home).peekNextStartedActivityForResult().requestCode);
        assertStarted(ProfileActivity.class, shadowOf(home).getNextStartedActivity());
        nav.getMenu().performIdentifierAction(R.id.videos, 0);
        assertStarted(YoutubeChannelActivity.class, shadowOf(home).getNextStartedActivity());

        nav.getMenu().performIdentifierAction(R.id.language, 0);
        // Item 1 stores hi and recreates the activity; after idling, the controller holds a new
        // instance whose labels are in Hindi.
        dialog().getListView().performItemClick(null, 1, 0);
        shadowOf(getMainLooper()).idle();
        assertEquals("hi", prefs("Settings").getString("language", null));
        assertNotSame(home, controller.get());
        assertEquals("प्रोजेक्ट", ((TextView) controller.get().findViewById(R.id.textProjects)).getText().toString());
    }

    /** Back asks before exiting; sign-out clears the session and photo, and a later home start goes to sign-in. */
    @Test
    public void exitAndSignOutDialogs() throws Exception {
        TestSupport.signIn("alice", "app");
        ChooseStreamActivity home = Robolectric.setupActivity(ChooseStreamActivity.class);
        // Back shows the exit prompt instead of finishing; the negative button keeps home open and
        // the positive one finishes it.
        home.onBackPressed();
        assertEquals(home.getString(R.string.exit_alert_msg), ((TextView) dialog().findViewById(android.R.id.message)).getText());
        click(dialog(), BUTTON_NEGATIVE);
        assertFalse(home.isFinishing());
        home.onBackPressed();
        click(dialog(), BUTTON_POSITIVE);
        assertTrue(home.isFinishing());

        home = Robolectric.setupActivity(ChooseStreamActivity.class);
        // An empty profile.png is enough to check that sign-out deletes the stored photo.
        home.openFileOutput("profile.png", Context.MODE_PRIVATE).close();
        File photo = home.getFileStreamPath("profile.png");
        NavigationView nav = home.findViewById(R.id.navigation_view);
        nav.getMenu().performIdentifierAction(R.id.signout, 0);
        click(dialog(), BUTTON_POSITIVE);
        assertFalse(prefs("loginSessionManagement").getBoolean("loggedIn", true));
        // The username is left as an empty string rather than removed, since a removed key would
        // return the null default and fail this check.
        assertEquals("", prefs("loginSessionManagement").getString("username", null));
        assertFalse(photo.exists());
        assertTrue(home.isFinishing());
        assertStarted(WelcomeActivity.class, shadowOf(home).getNextStartedActivity());

        home = Robolectric.setupActivity(ChooseStreamActivity.class);
        // With the session cleared, a fresh home start finishes at once and goes to sign-in.
        assertTrue(home.isFinishing());
        assertStarted(WelcomeActivity.class, shadowOf(home).getNextStartedActivity());
    }

    /** Rate dialog: shown on the 10th launch only; Later restarts the count, Rate opens the store and stops it for good. */
    @Test
    public void rateDialogOnTenthLaunch() {
        TestSupport.signIn("alice", "app");
        SharedPreferences rater = prefs("apprater");
        // Seeding launch_count with 9 makes the next home start the tenth launch, which shows the
        // rate dialog.
        rater.edit().putLong("launch_count", 9).apply();
        Robolectric.setupActivity(ChooseStreamActivity.class);
        AlertDialog rate = dialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_rater_msg),
                ((TextView) rate.findViewById(android.R.id.message)).getText().toString());
        // Later, the neutral button, resets the count to 0, so the next start shows no new dialog
        // and the latest dialog stays the same one.
        click(rate, BUTTON_NEUTRAL);
        assertEquals(0, rater.getLong("launch_count", -1));
        Robolectric.setupActivity(ChooseStreamActivity.class);
        assertSame(rate, ShadowDialog.getLatestDialog());

        rater.edit().putLong("launch_count", 9).apply();
        ChooseStreamActivity home = Robolectric.setupActivity(ChooseStreamActivity.class);
        rate = dialog();
        // Rate sets dontshowagain and opens the package's store page through ACTION_VIEW; the
        // start after it shows no new dialog.
        click(rate, BUTTON_POSITIVE);
        assertTrue(rater.getBoolean("dontshowagain", false));
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.renlania", store.getDataString());
        Robolectric.setupActivity(ChooseStreamActivity.class);
        assertSame(rate, ShadowDialog.getLatestDialog());
    }

    /** About shows the app's label and version and shares a store link naming the package. */
    @Test
    public void aboutShowsVersionAndShares() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("Renlania", ((TextView) about.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        // The share button wraps an ACTION_SEND intent in a chooser, and its text must name the
        // package.
        about.findViewById(R.id.imageButton2).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("com.renlania"));
    }

    /** Avatar picker: a tap returns that avatar's drawable id; Back without a pick cancels. */
    @Test
    public void avatarPickReturnsDrawableAndBackCancels() {
        SelectAvatarActivity picker = Robolectric.setupActivity(SelectAvatarActivity.class);
        GridView grid = picker.findViewById(R.id.gridView_avatar);
        // getView builds the item view for position 5, which is clicked as if tapped; that
        // position maps to avatars_woman_1, which the picker returns under the id extra as it
        // finishes.
        grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 0);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(R.drawable.avatars_woman_1, shadowOf(picker).getResultIntent().getIntExtra("id", 0));

        picker = Robolectric.setupActivity(SelectAvatarActivity.class);
        // Back without a pick finishes with RESULT_CANCELED, so the caller receives no drawable
        // id.
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }
}
