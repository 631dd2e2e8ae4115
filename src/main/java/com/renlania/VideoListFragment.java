/*
 * Shows one tab's project list: it downloads JSON from the "url" argument with Volley, parses it
 * with ProjectParser and binds the result to a RecyclerView through ProjectListAdapter. Search
 * text filters the adapter, a swipe or the refresh menu item fetches again, and tapping a row
 * opens WebViewActivity with that row's file path and name. The dataLoaded flag, set on the first
 * reply, stops onActivityCreated from fetching again when the view is rebuilt; onResume then
 * reattaches the kept adapter. onCreateView must run before any fetch, since the reply handlers
 * use the views it looks up.
 */
package com.renlania;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.TimeoutError;

public final class VideoListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener {
    /**
     * Static and shared by every instance; it fades a tapped row to 80% opacity.
     */
    public static final AlphaAnimation CLICK_ANIMATION = new AlphaAnimation(1.0F, 0.8F);
    /**
     * Becomes true on the first reply of any kind and is never reset; onActivityCreated and
     * onResume both depend on it.
     */
    private boolean dataLoaded = false;
    private LinearLayout emptyView;
    private String filePath;
    private LinearLayout progressHeader;
    private String projectName;
    private RecyclerView recyclerView;
    private SearchView searchView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Kept so onResume can ask for the last result count.
     */
    private ProjectParser parser;
    private ProjectListAdapter adapter;
    private String url;

    /**
     * Sends one GET for url when a connected network is reported; otherwise it only shows a
     * Snackbar.
     */
    private void fetchVideos() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            // The header shows only on the first load; once data has loaded, refreshes rely on the
            // swipe spinner instead.
            this.progressHeader.setVisibility(View.VISIBLE);
            if (this.dataLoaded) {
                this.progressHeader.setVisibility(View.GONE);
            }
            com.android.volley.Request request = new com.android.volley.toolbox.StringRequest(url,
                new com.android.volley.Response.Listener() {
                    public final void onResponse(Object obj) {
                        String response = (String) obj;
                        // Set before parsing, so even an empty or unparseable reply counts as
                        // loaded and onActivityCreated will not fetch again.
                        dataLoaded = true;

                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }
                        // ProjectParser writes static arrays, so they are read straight away,
                        // before any other parse can replace them.
                        parser = new ProjectParser(response);
                        parser.parse();
                        // A count of zero covers both an empty "result" array and a reply that
                        // failed to parse.
                        if (parser.getResultCount() > 0) {
                            // A new adapter is built per reply, so any earlier search text is not
                            // applied to the new list until the query changes again.
                            adapter = new ProjectListAdapter(ProjectParser.ids, ProjectParser.projectNames, ProjectParser.filePaths, getContext());
                            recyclerView.setAdapter(adapter);
                            searchView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }

                        progressHeader.setVisibility(View.GONE);
                    }
                }, new com.android.volley.Response.ErrorListener() {
                public final void onErrorResponse(VolleyError error) {
                    // Any error hides the header and stops the spinner; a TimeoutError with no
                    // network response also shows the Snackbar below.
                    progressHeader.setVisibility(View.GONE);
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                    // networkResponse is null when the request never got an HTTP reply, as after a
                    // timeout.
                    if (error.networkResponse == null) {
                        if (error.getClass().equals(TimeoutError.class)) {
                            Snackbar snackbar = Snackbar.make(swipeRefresh, "Oops!! Connection Timed out. Try refreshing the page.", Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    }
                    // Any error that carries a message also shows that message.
                    if (error.getMessage() != null) {
                        Snackbar snackbar1 = Snackbar.make(swipeRefresh, error.getMessage(), Snackbar.LENGTH_LONG);
                        snackbar1.show();
                    }
                }
            });
            // A 3000 ms first timeout, up to 2 retries and a backoff of 2.0: Volley grows the
            // timeout by itself times the multiplier, giving attempts of 3 s, 9 s and 27 s before
            // the error listener runs.
            request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(3000, 2, 2.0F));
            // The application context is passed, but VolleySingleton keeps only the context of its
            // first caller.
            VolleySingleton.getInstance(getActivity().getApplicationContext()).getRequestQueue().add(request);
        } else {
            Snackbar snackbar1 = Snackbar.make(this.swipeRefresh, "Please Check your Internet Connectivity and refresh", Snackbar.LENGTH_LONG);
            ((TextView) snackbar1.getView().findViewById(R.id.snackbar_text)).setGravity(1);
            snackbar1.show();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain searchView, recyclerView, swipe_refresh_layout, HeaderProgress
        // and emptyQuery, of the types the casts below assume.
        View rootView = inflater.inflate(R.layout.fragment_two, container, false);
        this.searchView = (SearchView) rootView.findViewById(R.id.searchView);
        this.searchView.setOnQueryTextListener(this);
        this.searchView.setSubmitButtonEnabled(true);
        // The SearchView's inner text field has no public id, so it is found by name to colour its
        // text white and its hint light grey.
        int searchSrcText = this.getResources().getIdentifier("android:id/search_src_text", null, null);
        ((EditText) searchView.findViewById(searchSrcText)).setTextColor(Color.WHITE);
        ((EditText) searchView.findViewById(searchSrcText)).setHintTextColor(Color.LTGRAY);

        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager verticalLayout = new LinearLayoutManager(this.getContext());
        this.recyclerView.setLayoutManager(verticalLayout);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        // Row taps arrive here through RecyclerItemClickListener, with the tapped row's view.
        this.recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new ItemClickListener() {
            public void onItemClick(View view) {
                view.startAnimation(CLICK_ANIMATION);
                ConnectivityManager ConnectionManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = ConnectionManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    // Reads the values ProjectListAdapter bound into this row, so what opens is
                    // what the row shows, including after filtering.
                    TextView filePathView = (TextView) view.findViewById(R.id.tv_file_path);
                    filePath = filePathView.getText().toString();

                    TextView projectNameView = (TextView) view.findViewById(R.id.tv_project);
                    projectName = projectNameView.getText().toString();

                    Intent mInformActivity = new Intent(getActivity(), WebViewActivity.class);
                    mInformActivity.putExtra("url", filePath);
                    mInformActivity.putExtra("name", projectName);
                    Fragment fragment = VideoListFragment.this;
                    fragment.startActivity(mInformActivity);
                    // Zero resources turn off the enter and exit animations for this switch.
                    VideoListFragment.this.getActivity().overridePendingTransition(0, 0);
                } else {
                    Snackbar mSnackBar = Snackbar.make(swipeRefresh, "Please Check your Internet Connectivity and try again", Snackbar.LENGTH_LONG);
                    View snackBarView = mSnackBar.getView();
                    TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
                    textView.setGravity(1);
                    mSnackBar.show();
                }
            }
        }));
        this.swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        this.swipeRefresh.setOnRefreshListener(this);
        this.swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        this.progressHeader = (LinearLayout) rootView.findViewById(R.id.HeaderProgress);
        this.emptyView = (LinearLayout) rootView.findViewById(R.id.emptyQuery);
        // The fragment must be created with arguments that carry "url" and "tabTitle".
        Bundle tabArgs = getArguments();
        url = tabArgs.getString("url");
        String tabTitle = tabArgs.getString("tabTitle");
        this.searchView.setQueryHint("Search for " + tabTitle);
        return rootView;
    }

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onOptionsItemSelected receives the refresh item.
        this.setHasOptionsMenu(true);
    }

    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.action_refresh) {
            // Shows the spinner for a menu refresh, so the reply handlers that stop it have
            // something to stop.
            if (!this.swipeRefresh.isRefreshing()) {
                this.swipeRefresh.setRefreshing(true);
            }
            // Takes the same path as a swipe.
            this.onRefresh();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.swipeRefresh.requestFocus();
        // Only the first creation fetches; a rebuilt view relies on onResume to reattach the kept
        // adapter.
        if (!this.dataLoaded) {
            this.fetchVideos();
        }
    }

    public final boolean onQueryTextChange(String query) {
        // adapter stays null until a reply with at least one result, so typing before then filters
        // nothing.
        if (this.adapter != null) {
            this.adapter.filter(query);
        }
        return true;
    }

    public final boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling, since filtering
        // already follows every text change.
        return false;
    }

    public final void onResume() {
        super.onResume();
        // parser is set in the same reply handler that sets dataLoaded, so it is non-null here.
        if (this.dataLoaded) {
            if (this.parser.getResultCount() > 0) {
                // The RecyclerView may be a new one built by onCreateView, so the kept adapter is
                // attached again.
                this.recyclerView.setAdapter(this.adapter);
            } else {
                this.emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onRefresh() {
        // The network is checked here as well as in fetchVideos, so that with no network the
        // spinner stops before the Snackbar shows.
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            this.fetchVideos();
        } else {
            if (this.swipeRefresh.isRefreshing()) {
                this.swipeRefresh.setRefreshing(false);
            }
            Snackbar snackbar = Snackbar.make(this.swipeRefresh, "Please Check your Internet Connectivity and refresh", Snackbar.LENGTH_LONG);
            ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setGravity(1);
            snackbar.show();
        }
    }
}
