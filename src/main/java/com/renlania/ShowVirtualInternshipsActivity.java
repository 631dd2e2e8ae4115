/*
 * Lists virtual internships fetched from a server, and lets the user filter them, open one, share
 * it, or send a request for it. onCreate wires the views and calls loadInternships, whose Volley
 * callback hands the response body to ProjectParser and builds a ProjectListAdapter from the
 * parser's static lists. onRefresh and the refresh menu item run that same load again. Tapping a
 * row stores projectName and filePath in fields and opens a details dialog whose request button
 * calls requestInternship, which sends a GET request built from those fields and email.
 * swipeRefreshLayout must be assigned before any load or request runs, because every failure path
 * shows its Snackbar on it.
 */
package com.renlania;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

/**
 * Implements the refresh and query listeners itself, so the SwipeRefreshLayout and SearchView
 * registered in onCreate call onRefresh and onQueryTextChange on this activity directly.
 */
public class ShowVirtualInternshipsActivity extends AppCompatActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        SearchView.OnQueryTextListener {

    private RecyclerView recyclerView;
    private ProjectListAdapter adapter;
    private SearchView searchView;
    private String filePath;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * One static animation is shared by every clickable view in this class; each click restarts
     * it, fading the view from full opacity to 80%.
     */
    public static final AlphaAnimation clickAnimation =
            new AlphaAnimation(1F, 0.8F);
    /**
     * projectName is set from the tapped row and read by requestInternship to build the request.
     * email starts from preferences and, once typed into the dialog, stays in this field for later
     * requests, but this class never writes it back to preferences.
     */
    String projectName,email;
    /**
     * Becomes true on the first successful response and is never reset. Later loads use it to skip
     * the header spinner, and onResume uses it to know that parser (and, for a non-empty result,
     * adapter) already exist.
     */
    private boolean dataLoaded=false;
    private LinearLayout headerProgress,emptyQueryLayout;
    Typeface regularTypeface;
    private Typeface boldTypeface;
    private String dataUrl;
    /**
     * Replaced on every successful load; onResume reads its result count to decide between the
     * list and the empty-result layout.
     */
    private ProjectParser parser;


    /**
     * Moves focus to the given view and, only if it accepted focus, asks the window to keep the
     * soft keyboard visible so the user can correct the input at once.
     */
    private void focusAndShowKeyboard(View view) {

        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Takes one of two paths depending on whether an email address is known. With no address, it
     * asks for one in a dialog and sends the request from that dialog's button. With an address,
     * it sends the same request right away. Both paths need projectName to have been set by a row
     * tap first.
     */
    private void requestInternship() {
        if(email==null){
            final Dialog getMail = new Dialog(ShowVirtualInternshipsActivity.this);
            getMail.setTitle("Get reply to:");
            getMail.setContentView(R.layout.dialog_getemail);
            final TextInputLayout inputLayoutEmail =
                    (TextInputLayout)getMail.findViewById(R.id.emailWrapper);
            final EditText inputEmail = (EditText) getMail.findViewById(R.id.editTextEmail);
            Button btnRequest = (Button) getMail.findViewById(R.id.btn_makerequest);

            btnRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hides the keyboard of whichever view has focus, if any, before validating,
                    // so the error or progress dialog is not covered.
                    view.startAnimation(clickAnimation);
                    // hide the virtual keyboard
                    View currentFocus = getCurrentFocus();
                    if (currentFocus != null) {
                        InputMethodManager imm = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    // The input is trimmed first, so an input of only spaces counts as empty and
                    // gets the first message, while "abc" fails the pattern and gets the second.
                    String inputValue = inputEmail.getText().toString().trim();
                    boolean validEmail =
                            !TextUtils.isEmpty(inputValue) && Patterns.EMAIL_ADDRESS
                                    .matcher(inputValue).matches();
                    if (!validEmail) {
                        String errMsg = "";
                        if (TextUtils.isEmpty(inputValue)) {
                            errMsg = "Enter e-mail address";
                        } else {
                            errMsg = "Enter a valid e-mail address";
                        }
                        inputLayoutEmail.setError(errMsg);
                        // The dialog stays open after an error, so the user can fix the address
                        // and press the button again.
                        focusAndShowKeyboard(inputEmail);
                    }
                    else{
                        // Clears the earlier error only once the address is valid. The address is
                        // stored before the dialog closes so that later requests skip this dialog.
                        inputLayoutEmail.setErrorEnabled(false);
                        email = inputValue;
                        getMail.dismiss();
                        ConnectivityManager conMgr = (ConnectivityManager) ShowVirtualInternshipsActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                        // The progress dialog is shown before the connectivity check, so the
                        // offline branch below must dismiss it as well.
                        final ProgressDialog progressDialog = new ProgressDialog(ShowVirtualInternshipsActivity.this);
                        progressDialog.setTitle("Please wait...");
                        progressDialog.setMessage("Registering request");
                        progressDialog.setIndeterminate(true);
                        progressDialog.show();
                        if (netInfo != null && netInfo.isConnected()) {

                            // Uri.encode percent-encodes both values so spaces and symbols survive
                            // in the query string; a project named "Web App" is sent as
                            // "Web%20App".
                            String url = "http://hosting.brightpath.example/make-vi-request.php?" +  "pname=" + Uri.encode(projectName) +  "&&email=" + Uri.encode(email);
                            Request request = new StringRequest(Request.Method.GET, url, new Response.Listener() {
                                @Override
                                public void onResponse(Object result) {
                                    String response = (String) result;
                                    progressDialog.dismiss();
                                    // "failure" is checked before "success", so a body that
                                    // contains both words is treated as a failure. A body with
                                    // neither word gets the generic message.
                                    if (response.contains("failure")){
                                        Toast.makeText(ShowVirtualInternshipsActivity.this, "Error while registering request! Try again.", Toast.LENGTH_LONG).show();
                                    }
                                    else if(response.contains("success")) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(ShowVirtualInternshipsActivity.this);
                                        builder.setMessage("Thank you for making the request. Also, mail your application to 'info@brightpath.example'. Our team will contact you shortly. Till then, check out our other sections!");
                                        builder.setNeutralButton("OK", null);
                                        AlertDialog alertDialog = builder.create();
                                        // The dialog is shown before the message view and button
                                        // are looked up, because AlertDialog builds its views only
                                        // on show and the lookups would find nothing before that.
                                        alertDialog.show();
                                        TextView tempMsg = (TextView) alertDialog.findViewById(android.R.id.message);
                                        tempMsg.setTypeface(regularTypeface);
                                        alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTypeface(regularTypeface);
                                        alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(Color.BLACK);
                                    }
                                    else {
                                        Toast.makeText(ShowVirtualInternshipsActivity.this, "Something went wrong! Please try again later.", Toast.LENGTH_LONG).show();
                                    }

                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    progressDialog.dismiss();
                                    // A timeout has no network response. That case also stops the
                                    // swipe indicator in case a refresh is running at the same
                                    // time.
                                    if (error.networkResponse == null) {
                                        if (error.getClass().equals(TimeoutError.class)) {
                                            if (swipeRefreshLayout.isRefreshing()){
                                                swipeRefreshLayout.setRefreshing(false);
                                            }
                                            Snackbar.make(swipeRefreshLayout,"Oops!! Connection Timed out. Try again.", Snackbar.LENGTH_LONG).show();
                                        }
                                    }
                                    // This check is separate from the timeout check, so any error
                                    // carrying a message also shows that message, including a
                                    // timeout that has one.
                                    if(error.getMessage()!=null){
                                       Snackbar.make(swipeRefreshLayout,error.getMessage(), Snackbar.LENGTH_LONG).show();
                                    }
                                }
                            });

                            // Caching is off, so every press reaches the server again instead of
                            // reusing an earlier response.
                            request.setShouldCache(false);
                            // 20 s timeout, no retries
                            int socketTimeout = 20000;
                            // With zero retries, a single attempt that gets no answer within 20 s
                            // ends in onErrorResponse with a TimeoutError.
                            DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                                    0,
                                    1.0f);
                            request.setRetryPolicy(policy);
                            // The shared queue comes from the application context, so it is not
                            // tied to this activity's lifetime, and the callbacks still run if the
                            // activity is finishing.
                            VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().add(request);
                        }
                        else {
                            progressDialog.dismiss();
                            Snackbar snack = Snackbar.make(swipeRefreshLayout,
                                    "Please Check your Internet Connectivity and refresh", Snackbar.LENGTH_LONG);
                            View v = snack.getView();
                            // Looks up the Snackbar's text view by the design library's id to
                            // center the message horizontally.
                            TextView tv = (TextView) v.findViewById(R.id.snackbar_text);
                            tv.setGravity(Gravity.CENTER_HORIZONTAL);
                            snack.show();
                        }


                    }
                }
            });

            // The request itself is sent only from the button handler above; this call just shows
            // the dialog that collects the address.
            getMail.show();
        }
        else{
            // Same request flow as the dialog path, but using the stored email without asking for
            // it again.
            ConnectivityManager conMgr = (ConnectivityManager) ShowVirtualInternshipsActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
            final ProgressDialog progressDialog = new ProgressDialog(ShowVirtualInternshipsActivity.this);
            progressDialog.setTitle("Please wait...");
            progressDialog.setMessage("Registering request");
            progressDialog.setIndeterminate(true);
            progressDialog.show();
            if (netInfo != null && netInfo.isConnected()) {

                String url = "http://hosting.brightpath.example/make-vi-request.php?" +  "pname=" + Uri.encode(projectName) +  "&&email=" + Uri.encode(email);
                Request request = new StringRequest(Request.Method.GET, url, new Response.Listener() {
                    @Override
                    public void onResponse(Object result) {
                        String response = (String) result;
                        progressDialog.dismiss();
                        // Same response handling as above: "failure" wins over "success", and any
                        // other body shows the generic message.
                        if (response.contains("failure")){
                            Toast.makeText(ShowVirtualInternshipsActivity.this, "Error while registering request! Try again.", Toast.LENGTH_LONG).show();
                        }
                        else if(response.contains("success")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ShowVirtualInternshipsActivity.this);
                            builder.setMessage("Thank you for making the request. Also, mail your application to 'info@brightpath.example'. Our team will contact you shortly. Till then, check out our other sections!");
                            builder.setNeutralButton("OK", null);
                            AlertDialog alertDialog = builder.create();
                            // show() must come before findViewById and getButton, because the
                            // AlertDialog views do not exist until it is shown.
                            alertDialog.show();
                            TextView tempMsg = (TextView) alertDialog.findViewById(android.R.id.message);
                            tempMsg.setTypeface(regularTypeface);
                            alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTypeface(regularTypeface);
                            alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(Color.BLACK);
                        }
                        else {
                            Toast.makeText(ShowVirtualInternshipsActivity.this, "Something went wrong! Please try again later.", Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // A timeout reaches this branch with no network response; any other error
                        // with a message falls through to the Snackbar below.
                        if (error.networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                if (swipeRefreshLayout.isRefreshing()){
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                                Snackbar.make(swipeRefreshLayout,"Oops!! Connection Timed out. Try again.", Snackbar.LENGTH_LONG).show();
                            }
                        }
                        if(error.getMessage()!=null){
                            Snackbar.make(swipeRefreshLayout,error.getMessage(), Snackbar.LENGTH_LONG).show();
                        }
                    }
                });

                // Uncached and with no retries, so a lost reply ends with a TimeoutError after 20
                // s rather than a repeated request.
                request.setShouldCache(false);
                // 20 s timeout, no retries
                int socketTimeout = 20000;
                DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                        0,
                        1.0f);
                request.setRetryPolicy(policy);
                VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().add(request);
            }
            else {
                // Offline: the progress dialog was already shown, so it is closed here before the
                // Snackbar appears.
                progressDialog.dismiss();
                Snackbar snack = Snackbar.make(swipeRefreshLayout,
                        "Please Check your Internet Connectivity and refresh", Snackbar.LENGTH_LONG);
                View v = snack.getView();
                TextView tv = (TextView) v.findViewById(R.id.snackbar_text);
                tv.setGravity(Gravity.CENTER_HORIZONTAL);
                snack.show();
            }
        }
    }

    /**
     * Fetches the internship list from dataUrl. On success it rebuilds the parser and the adapter
     * and toggles between the list and the empty-result layout. On failure it only hides the
     * progress views and reports the error. Callers must have assigned headerProgress,
     * emptyQueryLayout, recyclerView, searchView and swipeRefreshLayout first.
     */
    private void loadInternships(){
        ConnectivityManager conMgr = (ConnectivityManager) ShowVirtualInternshipsActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            // The header spinner shows only on the first load. Once dataLoaded is true it is
            // hidden again at once, leaving the swipe indicator as the only progress sign on
            // refreshes.
            headerProgress.setVisibility(View.VISIBLE);
            if(dataLoaded){
                headerProgress.setVisibility(View.GONE);
            }
            Request request = new StringRequest(dataUrl, new Response.Listener() {
                @Override
                public void onResponse(Object result) {
                    String response = (String) result;

                    // dataLoaded and parser are both set in this main-thread callback before
                    // onResume can read them together, so parser is never null when dataLoaded is
                    // true.
                    dataLoaded = true;
                    if (swipeRefreshLayout.isRefreshing()){
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    parser = new ProjectParser(response);
                    parser.parse();
                    if(parser.getResultCount() > 0) {
                        // The adapter receives ProjectParser's static id, name and path lists
                        // rather than lists from the parser instance, and parallel entries form
                        // one row.
                        adapter = new ProjectListAdapter(ProjectParser.ids, ProjectParser.projectNames, ProjectParser.filePaths, ShowVirtualInternshipsActivity.this);

                        recyclerView.setAdapter(adapter);
                        // The search field becomes visible only once there are results to filter.
                        searchView.setVisibility(View.VISIBLE);
                        emptyQueryLayout.setVisibility(View.GONE);
                    }
                    else{
                        // On an empty result the old adapter stays attached; only the empty-result
                        // layout is shown over it.
                        emptyQueryLayout.setVisibility(View.VISIBLE);
                    }

                    headerProgress.setVisibility(View.GONE);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Both progress views are stopped first, so the screen never stays in a
                    // loading state after a failure.
                    headerProgress.setVisibility(View.GONE);
                    if (swipeRefreshLayout.isRefreshing()){
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // Only a timeout gets the "try refreshing" text; any error with a message also
                    // shows that message, possibly right after the timeout one.
                    if(error.networkResponse == null){
                        if(error.getClass().equals(TimeoutError.class)){
                            Snackbar.make(swipeRefreshLayout, "Oops!! Connection Timed out. Try refreshing the page.", Snackbar.LENGTH_LONG).show();

                        }
                    }
                    if(error.getMessage()!=null){
                        Snackbar.make(swipeRefreshLayout,error.getMessage(), Snackbar.LENGTH_LONG).show();
                    }
                }
            });

            // 3 s timeout, two retries with doubled backoff
            request.setRetryPolicy(new DefaultRetryPolicy(3000,
                    2,
                    2f));

            // This request keeps Volley's default caching, unlike the internship request, which
            // disables it.
            VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().add(request);
        }
        else {
            // Offline at load time: nothing is fetched and the current list is left as it is.
            Snackbar snack = Snackbar.make(swipeRefreshLayout,
                    "Please Check your Internet Connectivity and refresh", Snackbar.LENGTH_LONG);
            View v = snack.getView();
            TextView tv = (TextView) v.findViewById(R.id.snackbar_text);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            snack.show();
        }
    }


    /**
     * The order of steps matters. Typefaces, the search view and the recycler view are set up
     * first, then swipeRefreshLayout and the progress layouts, and only then dataUrl and email
     * before the first load, because loadInternships and its callbacks use all of them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Preferences are read before the layout is set, but only the email key is used, near the
        // end of this method.
        SharedPreferences pref = getSharedPreferences("loginSessionManagement", 0);
        setContentView(R.layout.fragment_three);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enables the up arrow in the toolbar; this class does not handle that item itself and
        // passes it to the superclass.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        boldTypeface=TypefaceCache.getTypeface("Roboto-Bold.ttf",getApplicationContext());
        regularTypeface = TypefaceCache.getTypeface("Roboto-Regular.ttf",getApplicationContext());
        //SearchView
        searchView = (SearchView) findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(true);
        // The SearchView's inner text field has no public id here, so its id is looked up by name
        // at runtime to color the query text white and the hint light gray.
        int searchPlateId = getResources().getIdentifier("android:id/search_src_text", null, null);
        EditText searchPlate = (EditText) searchView.findViewById(searchPlateId);
        searchPlate.setTextColor(Color.WHITE);
        searchPlate.setHintTextColor(Color.LTGRAY);

        recyclerView=(RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager llm=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.ItemDecoration itemDecoration =
                new DividerItemDecoration(this, 1);
        recyclerView.addItemDecoration(itemDecoration);
        // Row taps are detected by RecyclerItemClickListener, which passes the tapped child view
        // here. The data is read back from that view's text views, not from the adapter.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(ShowVirtualInternshipsActivity.this,recyclerView,new ItemClickListener(){
            @Override
            public void onItemClick(View childView) {
                childView.startAnimation(clickAnimation);

                ConnectivityManager conMgr = (ConnectivityManager) ShowVirtualInternshipsActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                // Without a connection no dialog opens, since its request and share actions would
                // need the network.
                if (netInfo != null && netInfo.isConnected()) {
                    TextView pathView = (TextView) childView.findViewById(R.id.tv_file_path);
                    // The row's file path text is shown as the internship details and kept in
                    // filePath; projectName feeds requestInternship.
                    filePath = pathView.getText().toString();
                    TextView NameView = (TextView) childView.findViewById(R.id.tv_project);
                    projectName = NameView.getText().toString();

                    final Dialog listedProjectDialog = new Dialog(ShowVirtualInternshipsActivity.this);
                    listedProjectDialog.setTitle("Internship details:");
                    listedProjectDialog.setContentView(R.layout.dialog_liveprojects);


                    TextView tvProjectName = (TextView) listedProjectDialog.findViewById(R.id.tv_projectname);
                    TextView tvProjectDetails = (TextView) listedProjectDialog.findViewById(R.id.tv_projectdetails);

                    Button btnRequest = (Button) listedProjectDialog.findViewById(R.id.btn_makerequest);
                    Button btnCancel = (Button) listedProjectDialog.findViewById(R.id.btn_cancel);
                    Button share= (Button)listedProjectDialog.findViewById(R.id.btn_share);

                    tvProjectName.setText(projectName);
                    tvProjectDetails.setText(filePath);

                    btnRequest.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.startAnimation(clickAnimation);
                            // requestInternship runs before this dialog closes. The request dialog
                            // or progress dialog it opens is a separate window, so dismissing this
                            // one does not cancel it.
                            requestInternship();
                            listedProjectDialog.dismiss();
                        }
                    });

                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            view.startAnimation(clickAnimation);
                            listedProjectDialog.dismiss();
                        }
                    });
                    share.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View view){
                            view.startAnimation(clickAnimation);
                            // And this is the implicit intent, where Android figures what to do
                            try {
                                // Builds a plain-text ACTION_SEND intent and wraps it in a
                                // chooser, so the user picks the app that shares the name and
                                // details.
                                Intent mail = new Intent(Intent.ACTION_SEND);
                            /* Fill it with Data */
                                final TextView tvpn= (TextView) listedProjectDialog.findViewById(R.id.tv_projectname);
                                final TextView tvpd= (TextView) listedProjectDialog.findViewById(R.id.tv_projectdetails);
                                String projnm=tvpn.getText().toString();
                                String projectDetails=tvpd.getText().toString();
                                mail.putExtra(Intent.EXTRA_SUBJECT, "Internship from Brightpath");
                                mail.putExtra(Intent.EXTRA_TEXT, "Internship name:\n"+projnm+"\n\n\nInternship details:\n" +projectDetails+"\n\nSend your resume to info@brightpath.example with the internship name as subject");
                                mail.setType("text/plain");
                            /* Send it off to the Activity-Chooser */
                                ShowVirtualInternshipsActivity.this.startActivity(Intent.createChooser(mail, "Share using:"));
                            }
                            catch(ActivityNotFoundException ex)
                            {
                                // no app can handle the share intent
                            }
                            // The dialog closes whether sharing started or no app could handle it.
                            listedProjectDialog.dismiss();

                        }
                    });

                    listedProjectDialog.show();


                    // Typefaces are applied after show(); the text views already exist because
                    // setContentView inflated them.
                    tvProjectName.setTypeface(boldTypeface);
                    tvProjectDetails.setTypeface(regularTypeface);


                }
                else {
                    Snackbar snack = Snackbar.make(swipeRefreshLayout,
                            "Please Check your Internet Connectivity and try again", Snackbar.LENGTH_LONG);
                    View v = snack.getView();
                    TextView tv = (TextView) v.findViewById(R.id.snackbar_text);
                    tv.setGravity(Gravity.CENTER_HORIZONTAL);
                    snack.show();
                }

            }

        }));

        //swipe layout
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Gives focus to the refresh layout so the search field does not take focus and raise the
        // keyboard when the screen opens.
        swipeRefreshLayout.requestFocus();

        headerProgress=(LinearLayout) findViewById(R.id.HeaderProgress);
        emptyQueryLayout=(LinearLayout)findViewById(R.id.emptyQuery);

        dataUrl="http://hosting.brightpath.example/get-data-mvi.php";

        // Null when no address was saved, which makes requestInternship ask for one.
        email=pref.getString("email",null);

        // dataLoaded is always false in a fresh instance, so this runs on every creation,
        // including after a configuration change.
        if(!dataLoaded) {
            loadInternships();
        }

    }

   @Override
    public boolean onCreateOptionsMenu(Menu menu) {
       // The inflated menu holds the refresh item handled in onOptionsItemSelected.
       getMenuInflater().inflate(R.menu.menu_showprojects , menu);
       return true;
   }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu refresh starts the swipe indicator by hand so it looks the same as a
        // pull-to-refresh, then follows the same path through onRefresh.
        if (item.getItemId() == R.id.action_refresh) {
            if (!(swipeRefreshLayout.isRefreshing())){
                swipeRefreshLayout.setRefreshing(true);
            }
            onRefresh();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    @Override
    public boolean onQueryTextChange(String newText) {
        // Every keystroke is passed to the adapter's filter, so the list narrows as the user
        // types.
        adapter.filter(newText);

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit handling to the SearchView; filtering already happens on
        // each change.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reattaches the current adapter when returning to the screen, or shows the empty-result
        // layout if the last load found nothing. Before the first success, nothing happens.
        if(dataLoaded) {
            if(parser.getResultCount() > 0) {
                recyclerView.setAdapter(adapter);
            }
            else
                emptyQueryLayout.setVisibility(View.VISIBLE);

        }
    }

    // called when the list is refreshed by swipe or menu
    @Override
    public final void onRefresh() {
        // Connectivity is checked here even though loadInternships checks again, because this
        // branch must also stop the swipe indicator, which the offline branch of loadInternships
        // does not do.
        ConnectivityManager conMgr = (ConnectivityManager) ShowVirtualInternshipsActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            // When the load completes, its success or error callback stops the swipe indicator.
            loadInternships();
        }
        else{
            // stopping the refresher if it is running
            if (swipeRefreshLayout.isRefreshing()){
                swipeRefreshLayout.setRefreshing(false);
            }
            Snackbar snack = Snackbar.make(swipeRefreshLayout,
                    "Please Check your Internet Connectivity and refresh", Snackbar.LENGTH_LONG);
            View v = snack.getView();
            // Same centered Snackbar as the other offline messages, asking the user to refresh
            // once back online.
            TextView tv = (TextView) v.findViewById(R.id.snackbar_text);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            snack.show();
        }
    }
}
