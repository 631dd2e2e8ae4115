/*
 * Collects a username and an e-mail, validates them as the user types and again on submit, then
 * sends both as query parameters of a GET request through the shared Volley queue. The text of the
 * reply picks the message shown in an alert. getPassword(View) performs the submit, and the e-mail
 * field's editor action clicks the get_pass_btn button. A progress dialog built once in onCreate
 * is shown before the request and dismissed by both the success and error listeners. A banner ad
 * stays hidden until it loads and follows the activity's pause, resume and destroy calls.
 */
package com.renlania;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ForgotPasswordActivity extends AppCompatActivity {
    private static final AlphaAnimation clickAnimation = new AlphaAnimation(1.0f, 0.8f);

    private TextInputLayout usernameLayout;
    private EditText usernameField;

    private TextInputLayout emailLayout;
    private EditText emailField;

    ProgressDialog progressDialog;

    private AdView adView;
    private View adDivider;

    /**
     * One watcher class serves both fields by switching on the watched view's id. Because it runs
     * after every edit, an error clears as soon as the text becomes valid.
     */
    final class FieldWatcher implements TextWatcher {
        private View watchedView;

        private FieldWatcher(View watchedView) {
            this.watchedView = watchedView;
        }

        public final void afterTextChanged(Editable text) {
            int viewID = this.watchedView.getId();

            if (viewID == R.id.editTextEmail) {
                validateEmail();
            } else if (viewID == R.id.editTextUsername) {
                validateUsername();
            }
        }

        public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        public final void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }
    }

    private void focusAndShowKeyboard(View view) {
        // requestFocus returns false when the view cannot take focus, and in that case the
        // keyboard mode is left unchanged.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private boolean validateUsername() {
        // Trimmed first, so a value made only of spaces counts as empty.
        String usernameStr = usernameField.getText().toString().trim();

        if (usernameStr.isEmpty()) {
            usernameLayout.setError("Enter username");
            focusAndShowKeyboard(usernameField);
            return false;
        } else {
            // Turning errors off removes both the message and the space the layout reserved for
            // it.
            usernameLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Checks in two stages: empty first, then the platform e-mail pattern. For example, "user@"
     * passes the first check but fails the second. On failure it moves focus to the field and
     * returns false.
     */
    private boolean validateEmail() {
        String email = emailField.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            emailLayout.setError("Enter e-mail address");
            focusAndShowKeyboard(emailField);
            return false;
        } else {
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                emailLayout.setError("Enter a valid e-mail address");
                focusAndShowKeyboard(emailField);
                return false;
            } else {
                emailLayout.setErrorEnabled(false);
            }
        }

        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences sharedpreferences = newBase.getSharedPreferences("Settings", Context.MODE_PRIVATE);

        String app_language = sharedpreferences.getString("language", "en");

        super.attachBaseContext(LocaleHelper.setLocale(newBase, app_language));
    }

    public void getPassword(View view) {
        /* Hide the virtual keyboard */
        View viewKb = this.getCurrentFocus();
        if (viewKb != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(viewKb.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        view.startAnimation(clickAnimation);

        // The e-mail is checked first and each failure returns at once, so the username is only
        // validated after the e-mail passes.
        if (!validateEmail())
            return;

        if (!validateUsername())
            return;

        progressDialog.show();

        String username = usernameField.getText().toString().trim();
        // Percent-escapes the value so it cannot break the query string. For example, "a b"
        // becomes "a%20b".
        username = Uri.encode(username);

        // The e-mail gets the same escaping, so a "+" in it travels as "%2B".
        String URL = "https://hosting.appsite.example/forgot-pass.php?email=" + Uri.encode(emailField.getText().toString().trim()) + "&&username=" + username;
        StringRequest myReq = new StringRequest(Request.Method.GET,
                URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        progressDialog.dismiss();

                        AlertDialog.Builder defaultAlertDialog = new AlertDialog.Builder(ForgotPasswordActivity.this);

                        TypefaceCache.getTypeface("Roboto-Bold.ttf", getApplicationContext());
                        Typeface OpenSansReg = TypefaceCache.getTypeface("Roboto-Regular.ttf", getApplicationContext());

                        final String message;

                        // Plain substring tests in this order: a body containing both words counts
                        // as failure, and a body containing neither gets the generic message.
                        if (result.contains("failure") == true)
                            message = "Given username or e-mail is not registered.";
                        else if (result.contains("success") == true)
                            message = "Account password has been sent to your registered e-mail.";
                        else
                            message = "Something went wrong! Please check your registered e-mail before trying again.";

                        defaultAlertDialog.setMessage(message);
                        defaultAlertDialog.setNeutralButton("OK", null);

                        final AlertDialog defaultAlert = defaultAlertDialog.create();
                        defaultAlert.show();

                        // Styled only after show(), once the dialog's message view and button
                        // exist.
                        TextView message_TextView = (TextView) defaultAlert.findViewById(android.R.id.message);
                        message_TextView.setTypeface(OpenSansReg);

                        Button buttonbackground = defaultAlert.getButton(DialogInterface.BUTTON_NEUTRAL);
                        buttonbackground.setTextColor(Color.BLACK);
                        buttonbackground.setTypeface(OpenSansReg);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                progressDialog.dismiss();

                // The timeout toast appears only when no response arrived and the error class is
                // exactly TimeoutError. The message toast below is independent, so both can
                // appear.
                if (e.networkResponse == null) {
                    if (e.getClass().equals(TimeoutError.class)) {
                        Toast.makeText(ForgotPasswordActivity.this,
                                "Oops!! Connection Timed out. Try again.", Toast.LENGTH_LONG).show();
                    }
                }

                if (e.getMessage() != null)
                    Toast.makeText(ForgotPasswordActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        // Each submit reaches the server instead of being answered from a cached reply.
        myReq.setShouldCache(false);

        // 20-second timeout with zero retries, so each submit makes exactly one attempt.
        myReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));

        RequestQueue queue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
        queue.add(myReq);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_forgotpass);

        adView = (AdView) findViewById(R.id.adView);
        adDivider = findViewById(R.id.adDivider);
        // Both the ad and its divider start hidden, so no empty space shows before an ad arrives.
        adDivider.setVisibility(View.GONE);
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Only changes visibility on the first load; later refreshes find the views
                // already visible.
                if (adView.getVisibility() == View.GONE) {
                    adView.setVisibility(View.VISIBLE);
                    adDivider.setVisibility(View.VISIBLE);
                }
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TypefaceCache.getTypeface("OpenSansBold.ttf", getApplicationContext());
        TypefaceCache.getTypeface("OpenSansRegular.ttf", getApplicationContext());

        Typeface RobotoBold = TypefaceCache.getTypeface("Roboto-Bold.ttf", getApplicationContext());
        Typeface RobotoReg = TypefaceCache.getTypeface("Roboto-Regular.ttf", getApplicationContext());

        TextView forgotPass = (TextView) findViewById(R.id.textView0);
        forgotPass.setTypeface(RobotoBold);
        TextView textView1 = (TextView) findViewById(R.id.textView1);
        textView1.setTypeface(RobotoReg);

        // Built once here and reused for every submit.
        progressDialog = new ProgressDialog(ForgotPasswordActivity.this);
        progressDialog.setIndeterminate(true);
        progressDialog.setTitle("Please wait...");
        progressDialog.setMessage("Retrieving password");

        emailLayout = (TextInputLayout) findViewById(R.id.emailWrapper);
        usernameLayout = (TextInputLayout) findViewById(R.id.usernameWrapper);

        usernameField = (EditText) findViewById(R.id.editTextUsername);
        usernameField.addTextChangedListener(new FieldWatcher(usernameField));

        emailField = (EditText) findViewById(R.id.editTextEmail);
        emailField.addTextChangedListener(new FieldWatcher(emailField));
        emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Previous moves focus back to the username. Next and Done fall through to
                // submitting.
                if (actionId == EditorInfo.IME_ACTION_PREVIOUS) {
                    focusAndShowKeyboard(usernameField);
                    return true;
                } else if (actionId != EditorInfo.IME_ACTION_NEXT && actionId != EditorInfo.IME_ACTION_DONE) {
                    // Other actions only submit on a hardware Enter key press
                    if (event == null || event.getAction() != KeyEvent.ACTION_DOWN || event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
                        return false;
                    }
                }
                // Clicking the button routes the submit through the same path as a tap on it.
                Button loginButton = (Button) findViewById(R.id.get_pass_btn);
                loginButton.performClick();
                return true;
            }
        });

    }

    @Override
    public void onDestroy() {
        // Destroying the ad before super releases its resources while the activity is still valid.
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            // Paused before super and resumed after it, so the ad runs only while the activity is
            // in the foreground.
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

}
