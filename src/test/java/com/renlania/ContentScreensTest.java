/*
 * Robolectric tests that drive the content screens end to end against a ReplacementServer started
 * once for the class, with a session for "alice" stored before each test. The helpers work
 * together: loaded waits for an adapter and lays the list out so rows exist; tap sends a touch to
 * a laid-out row and runs the main looper; fragment and tab find a tab by its "url" argument; text
 * reads a TextView from an activity, dialog or view; dispatchers counts Volley threads. The
 * server-down test restarts the shared server in finally, so later tests still have one.
 */
package com.renlania;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ReplacementServer;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {
    /**
     * Static so one server serves the whole class. The server-down test replaces it, so stopServer
     * stops whichever instance is current.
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

    @Before
    public void signIn() {
        // Runs before every test, so each screen opens with a stored session.
        TestSupport.signIn("alice", "app");
    }

    /**
     * Waits for the adapter, then measures and lays out at 1080x1920 so rows exist as children for
     * getChildAt and tap. The adapter's count must equal rows.
     */
    private static RecyclerView loaded(View root, int rows) throws Exception {
        RecyclerView rv = root.findViewById(R.id.recyclerView);
        TestSupport.waitFor(() -> rv.getAdapter() != null);
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        assertEquals(rows, rv.getAdapter().getItemCount());
        return rv;
    }

    private static View tap(RecyclerView rv, int i, int row) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400)); // past a double tap
        View child = rv.getChildAt(i);
        // Five pixels inside the row's top-left corner, so the touch lands on that row and not on
        // a neighbour.
        float x = child.getLeft() + 5, y = child.getTop() + 5;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and then an up 10 ms later at the same point make a tap; idling the looper
        // afterwards runs the click handler and any activity start it posts.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return child.findViewById(row);
    }

    private static Fragment fragment(android.support.v4.app.FragmentActivity a, String url) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Tabs are matched on the "url" argument each fragment was created with; no match
            // fails the test, naming the URL.
            if (url.equals(f.getArguments().getString("url"))) return f;
        }
        throw new AssertionError(url);
    }

    private static View tab(android.support.v4.app.FragmentActivity a, String url) {
        return fragment(a, url).getView();
    }

    private static long dispatchers() {
        // A new request queue would start more NetworkDispatcher threads, so an unchanged count
        // shows the same queue was used.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    private static String text(Object v, int id) {
        // The id is looked up from the root: the decor view for an activity or dialog, otherwise
        // the view itself.
        View root = v instanceof Activity ? ((Activity) v).getWindow().getDecorView() : v instanceof Dialog
                ? ((Dialog) v).getWindow().getDecorView() : (View) v;
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Case studies: the first tab lists its rows newest first, a tap opens the document, search filters. */
    @Test
    public void caseStudiesListOpenAndSearch() throws Exception {
        ShowCaseStudiesManagementActivity a = Robolectric.setupActivity(ShowCaseStudiesManagementActivity.class);
        View page = tab(a, "http://content.example/get-data-mSocialEthical.php");
        // Three rows with "Green Packaging" first come from the server's data for this URL.
        RecyclerView rv = loaded(page, 3);
        assertEquals("Green Packaging", ((TextView) tap(rv, 0, R.id.tv_project)).getText().toString());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://content.example/docs/cs103.pdf", next.getStringExtra("url"));
        assertEquals("Green Packaging", next.getStringExtra("name"));
        // The captured intent starts a real WebViewActivity, to check which URL it actually
        // loaded.
        WebViewActivity doc = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        assertEquals("http://content.example/docs/cs103.pdf", shadowOf((WebView) doc.findViewById(R.id.webView)).getLastLoadedUrl());
        SearchView search = page.findViewById(R.id.searchView);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setQuery("SAFETY", false);
        Thread.sleep(300);
        // The count is still 3 after the sleep because the filtered list is applied on the main
        // thread, which is the test's own thread and runs nothing while it sleeps.
        assertEquals("the list changes only on the UI thread", 3, rv.getAdapter().getItemCount());
        // "SAFETY" in capitals matches one row, so matching ignores case; an empty query brings
        // back all three.
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 1);
        search.setQuery("", false);
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 3);
    }

    /** Books: the first category's tab lists its books; a refresh reloads them on the app's one request queue. */
    @Test
    public void booksTabListsItsBooks() throws Exception {
        ShowManagementBooksActivity a = Robolectric.setupActivity(ShowManagementBooksActivity.class);
        String url = "http://content.example/get-booksdata-mSocialEthical.php";
        RecyclerView rv = loaded(tab(a, url), 3);
        assertEquals("Cases in Social Ethical", text(rv.getChildAt(0), R.id.tv_project));
        // The old adapter is kept so the wait below can see the refresh set a new one.
        Object before = rv.getAdapter();
        long queues = dispatchers();
        ((VideoListFragment) fragment(a, url)).onRefresh();
        // Checked right after the refresh queues its request; a refresh that built its own queue
        // would have started more dispatcher threads.
        assertEquals(queues, dispatchers());
        TestSupport.waitFor(() -> rv.getAdapter() != before);
    }

    /** Projects: the screen lists the project rows. */
    @Test
    public void projectsAreListed() throws Exception {
        ShowProjectsActivity a = Robolectric.setupActivity(ShowProjectsActivity.class);
        // This screen holds one fragment in R.id.container, so it is found by id rather than by
        // URL.
        RecyclerView rv = loaded(a.getSupportFragmentManager().findFragmentById(R.id.container).getView(), 3);
        assertEquals("River Cleanup Drive", text(rv.getChildAt(0), R.id.tv_project));
    }

    /** Internships: details dialog, share, and a request whose e-mail is validated, kept, and sent only when online. */
    @Test
    public void internshipDetailsShareAndRequest() throws Exception {
        ShowVirtualInternshipsActivity a = Robolectric.setupActivity(ShowVirtualInternshipsActivity.class);
        // The internships list sits in the activity's own window, not in a tab.
        RecyclerView rv = loaded(a.getWindow().getDecorView(), 3);
        tap(rv, 0, R.id.tv_project);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("HR Survey Design", text(details, R.id.tv_projectname));
        assertEquals("8 weeks. Build an employee survey.", text(details, R.id.tv_projectdetails));
        details.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("HR Survey Design") && shared.contains("8 weeks. Build an employee survey."));

        tap(rv, 0, R.id.tv_project);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_makerequest).performClick();
        Dialog mail = ShadowDialog.getLatestDialog();
        TextInputLayout wrapper = mail.findViewById(R.id.emailWrapper);
        EditText input = mail.findViewById(R.id.editTextEmail);
        View send2 = mail.findViewById(R.id.btn_makerequest);
        send2.performClick();
        // An empty field gives one message and "bob@nowhere" the other. Neither posts anything,
        // and the dialog stays open.
        assertEquals("Enter e-mail address", String.valueOf(wrapper.getError()));
        input.setText("bob@nowhere");
        send2.performClick();
        assertEquals("Enter a valid e-mail address", String.valueOf(wrapper.getError()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(server.internshipRequests.isEmpty() && mail.isShowing());
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With the network removed for this click, the wait dialog that sending opens must close
        // again.
        shadowOf(cm).setActiveNetworkInfo(null);
        input.setText("bob@example.com");
        send2.performClick();
        assertFalse("offline, the wait dialog closes", ShadowDialog.getLatestDialog().isShowing());
        shadowOf(cm).setActiveNetworkInfo(online);
        // The details are reopened and request is pressed at once, relying on the e-mail kept from
        // before; offline, that path must also close its wait dialog.
        tap(rv, 0, R.id.tv_project);
        View request = ShadowDialog.getLatestDialog().findViewById(R.id.btn_makerequest);
        shadowOf(cm).setActiveNetworkInfo(null);
        request.performClick();
        assertFalse("offline with the kept e-mail too", ShadowDialog.getLatestDialog().isShowing());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Back online, the request reaches the server, recorded as project name then e-mail, and a
        // thank-you alert follows.
        request.performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertArrayEquals(new String[]{"HR Survey Design", "bob@example.com"}, server.internshipRequests.get(0));
        assertTrue(text(ShadowDialog.getLatestDialog(), android.R.id.message).contains("Thank you"));
    }

    /** Videos: the playlists are shown, a tapped video opens one player, which embeds that video. */
    @Test
    public void videosOpenTheEmbeddedPlayer() throws Exception {
        YoutubeChannelActivity a = Robolectric.setupActivity(YoutubeChannelActivity.class);
        RecyclerView lists = loaded(a.getWindow().getDecorView(), 2);
        View first = lists.getChildAt(0);
        assertEquals("Management Basics", text(first, R.id.playlistTitle));
        // Binding position 0 again into the same holder checks that rebinding does not add a
        // second divider to the inner list.
        lists.getAdapter().onBindViewHolder(lists.getChildViewHolder(first), 0);
        RecyclerView videos = first.findViewById(R.id.playlist);
        assertEquals("a rebound row keeps one divider", 1, videos.getItemDecorationCount());
        videos.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(600, EXACTLY));
        videos.layout(0, 0, 1080, 600);
        assertEquals(3, videos.getAdapter().getItemCount());
        // Tapping the second video (index 1) must start exactly one player; a second queued intent
        // would fail the null check.
        tap(videos, 1, R.id.id);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNull("one tap starts one player", shadowOf(a).getNextStartedActivity());
        assertEquals(YouTubePlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("mgmt02", next.getStringExtra("id"));
        YouTubePlayerActivity player = Robolectric.buildActivity(YouTubePlayerActivity.class, next).setup().get();
        assertEquals("Planning", text(player, R.id.tv_title));
        assertEquals("Setting goals and plans", text(player, R.id.tv_description));
        assertEquals("https://www.youtube.com/embed/mgmt02", shadowOf((WebView) player.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** A list whose server cannot be reached stops showing its progress header. */
    @Test
    public void listsStopLoadingWhenTheServerIsDown() throws Exception {
        // Stopping the shared server makes every request fail, and finally starts a fresh one for
        // the tests that follow.
        server.stop();
        try {
            ShowVirtualInternshipsActivity internships = Robolectric.setupActivity(ShowVirtualInternshipsActivity.class);
            ShowManagementBooksActivity books = Robolectric.setupActivity(ShowManagementBooksActivity.class);
            for (View root : new View[]{internships.getWindow().getDecorView(),
                    tab(books, "http://content.example/get-booksdata-mSocialEthical.php")}) {
                // Each list must hide its header progress once its request fails.
                TestSupport.waitFor(() -> root.findViewById(R.id.HeaderProgress).getVisibility() == View.GONE);
            }
        } finally {
            server = ReplacementServer.start();
        }
    }

    /** Without a network the list screens warn and fetch nothing. */
    @Test
    public void noNetworkWarnsAndLoadsNothing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Clearing the active network on the application's ConnectivityManager makes every
        // screen's connectivity check fail.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (Class<? extends Activity> c : java.util.Arrays.asList(ShowProjectsActivity.class,
                ShowVirtualInternshipsActivity.class, YoutubeChannelActivity.class)) {
            Activity a = Robolectric.setupActivity(c);
            TestSupport.waitFor(() -> a.findViewById(R.id.snackbar_text) != null);
            assertEquals("Please Check your Internet Connectivity and refresh", text(a, R.id.snackbar_text));
            // No adapter shows that nothing was fetched or parsed.
            assertNull(((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter());
        }
    }
}
