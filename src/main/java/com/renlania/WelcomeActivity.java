/*
 * Runs sign-in from the login button. signIn validates both fields, shows the progress dialog and
 * posts the credentials through the shared Volley queue. The reply text then either stores a
 * session and replaces the task with ChooseStreamActivity, or shows a toast. The one
 * ProgressDialog built in onCreate is shared by every attempt and closed by both callbacks. The
 * language is applied in attachBaseContext before any layout exists.
 */
package com.renlania;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Hashtable;
import java.util.Map;

/**
 * Signs a user in with username and password. On success it stores the session that the other
 * screens read from "loginSessionManagement" and opens the home screen.
 */
public class WelcomeActivity extends AppCompatActivity {
    private TextInputLayout usernameLayout;
    private EditText usernameField;

    private TextInputLayout passwordLayout;
    private EditText passwordField;

    /**
     * Created once in onCreate and reused for every attempt; signIn shows it, and both the
     * response and error callbacks dismiss it.
     */
    ProgressDialog progressDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        String lang = newBase.getSharedPreferences("Settings", MODE_PRIVATE).getString("language", "en");
        super.attachBaseContext(LocaleHelper.setLocale(newBase, lang));
    }

    /**
     * A field of only spaces counts as empty. On failure the error is shown and the field takes
     * focus.
     */
    private boolean validateField(TextInputLayout layout, EditText field, String error) {
        if (field.getText().toString().trim().isEmpty()) {
            layout.setError(error);
            field.requestFocus();
            return false;
        }
        // Clears an error left by an earlier empty attempt once the field has text.
        layout.setErrorEnabled(false);
        return true;
    }

    private void signIn() {
        // The username is checked first, so with both fields empty only its error is shown and
        // focused.
        if (!validateField(usernameLayout, usernameField, "Enter username"))
            return;

        if (!validateField(passwordLayout, passwordField, "Enter password"))
            return;

        // The username is trimmed but the password is sent exactly as typed, so leading or
        // trailing spaces in a password are kept.
        final String username = usernameField.getText().toString().trim();
        final String password = passwordField.getText().toString();
        // Shown before queueing; whichever callback runs dismisses it, so it closes on any reply
        // or error.
        progressDialog.show();

        StringRequest loginRequest = new StringRequest(Request.Method.POST, "https://api.example/login.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        // The body is compared after trimming, so a reply such as "success\n"
                        // still counts; any text other than success or failure gets the generic
                        // message.
                        if (response.trim().equals("success")) {
                            SharedPreferences.Editor ed = getSharedPreferences("loginSessionManagement", MODE_PRIVATE).edit();
                            ed.putBoolean("loggedIn", true);
                            ed.putString("username", username);
                            // Marks the session as an in-app sign-in; the tests sign in with the
                            // same "app" value.
                            ed.putString("account", "app");
                            ed.apply();

                            Intent intent = new Intent(WelcomeActivity.this, ChooseStreamActivity.class);
                            // Clearing the task removes this screen and everything below it, so
                            // back from the home screen does not return to sign-in.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            finish();
                        } else if (response.trim().equals("failure")) {
                            Toast.makeText(WelcomeActivity.this, "Wrong username or password!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(WelcomeActivity.this, "Something went wrong! Please try again later.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                progressDialog.dismiss();
                // Only a timeout that came with no response gets the timeout toast; the message
                // check below still runs, so one error can show two toasts.
                if (e.networkResponse == null && e.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(WelcomeActivity.this, "Oops!! Connection Timed out. Try again.", Toast.LENGTH_LONG).show();
                }
                if (e.getMessage() != null)
                    Toast.makeText(WelcomeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Hashtable rejects null keys and values; both values here come from
                // getText().toString() and so are never null.
                Map<String, String> map = new Hashtable<>();
                map.put("username", username);
                map.put("password", password);
                return map;
            }
        };
        // Not cached, so every attempt reaches the server.
        loginRequest.setShouldCache(false);
        // A 20 s timeout with 0 retries posts the credentials only once; the multiplier of 1 has
        // no effect when nothing is retried.
        loginRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
        // Queued on the app-wide VolleySingleton queue, built from the application context rather
        // than this activity.
        VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().add(loginRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        usernameLayout = (TextInputLayout) findViewById(R.id.usernameWrapper);
        usernameField = (EditText) findViewById(R.id.editTextUsername);
        passwordLayout = (TextInputLayout) findViewById(R.id.passwordWrapper);
        passwordField = (EditText) findViewById(R.id.editTextPassword);

        // Indeterminate, since the sign-in reply reports no progress.
        progressDialog = new ProgressDialog(WelcomeActivity.this);
        progressDialog.setIndeterminate(true);
        progressDialog.setTitle("Please wait...");
        progressDialog.setMessage("Signing in");

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
            }
        });

        findViewById(R.id.btn_forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opened on top without finishing, so back returns to this screen.
                startActivity(new Intent(WelcomeActivity.this, ForgotPasswordActivity.class));
            }
        });
    }
}
