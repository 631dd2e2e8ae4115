/*
 * Loads the channel's playlists once, when the activity is created. onCreate sets up the list, and
 * loadPlaylists checks connectivity and queues a GET. The reply is parsed into PlaylistItem
 * objects, each with its VideoItem list, and handed to a new PlaylistAdapter. The recyclerView
 * field is shared by the adapter callback and every snackbar, so it must be set before
 * loadPlaylists runs. Without a network nothing is queued and the adapter stays null.
 */
package com.renlania;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel's playlists, each a row of its videos; a tapped video opens YouTubePlayerActivity.
 */
public class YoutubeChannelActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate before loadPlaylists; it is also the anchor view for every snackbar.
     */
    private RecyclerView recyclerView;

    @Override
    protected void attachBaseContext(Context newBase) {
        String lang = newBase.getSharedPreferences("Settings", MODE_PRIVATE).getString("language", "en");
        super.attachBaseContext(LocaleHelper.setLocale(newBase, lang));
    }

    /**
     * Reads {"result":[{"title":..., "videos":[{"id", "title", "description", "thumbnail"}]}]}.
     * A reply that does not parse keeps the playlists read before the error.
     */
    private List<PlaylistItem> parsePlaylists(String response) {
        List<PlaylistItem> playlists = new ArrayList<>();
        try {
            // If the reply has no "result" array, this throws at once and the method returns an
            // empty list.
            JSONArray result = new JSONObject(response).getJSONArray("result");
            for (int i = 0; i < result.length(); i++) {
                JSONObject playlist = result.getJSONObject(i);
                JSONArray videos = playlist.getJSONArray("videos");
                List<VideoItem> videoItems = new ArrayList<>();
                for (int j = 0; j < videos.length(); j++) {
                    JSONObject video = videos.getJSONObject(j);
                    // Any missing key aborts the whole parse. The playlist being read is dropped
                    // rather than added in part, because its add comes after the inner loop. For
                    // example, if the second playlist's third video lacks "thumbnail", only the
                    // first playlist is returned.
                    videoItems.add(new VideoItem(video.getString("title"), video.getString("id"),
                            video.getString("thumbnail"), video.getString("description")));
                }
                playlists.add(new PlaylistItem(playlist.getString("title"), videoItems));
            }
        } catch (JSONException e) {
            // keep what was read
        }
        // Never null; a reply that cannot be parsed ends as an empty list, not as an error
        // message.
        return playlists;
    }

    private void loadPlaylists() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the request is never queued and the adapter stays null, which the
        // no-network test checks.
        if (networkInfo == null || !networkInfo.isConnected()) {
            Snackbar.make(recyclerView, "Please Check your Internet Connectivity and refresh", Snackbar.LENGTH_LONG).show();
            return;
        }
        // The constructor that takes only a URL makes a GET.
        StringRequest request = new StringRequest("http://content.example/get-playlists.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Each reply sets a new adapter, and parsing runs in this callback on the
                        // main thread.
                        recyclerView.setAdapter(new PlaylistAdapter(parsePlaylists(response), YoutubeChannelActivity.this));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // As in sign-in, a timeout with no response can show its snackbar and then the
                // message snackbar as well.
                if (error.networkResponse == null && error.getClass().equals(TimeoutError.class)) {
                    Snackbar.make(recyclerView, "Oops!! Connection Timed out. Try refreshing the page.", Snackbar.LENGTH_LONG).show();
                }
                if (error.getMessage() != null) {
                    Snackbar.make(recyclerView, error.getMessage(), Snackbar.LENGTH_LONG).show();
                }
            }
        });
        // Three attempts at most. Volley adds timeout × 2 after each failure, so the timeouts run
        // 3 s, then 9 s, then 27 s before the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(3000, 2, 2.0F));
        VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().add(request);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_channel);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The layout manager is set before loading, so the adapter can lay out rows as soon as the
        // reply arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadPlaylists();
    }
}
