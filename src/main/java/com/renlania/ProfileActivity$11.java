/*
 * Handles a failed fb profile update POST. It always closes the progress dialog first, then may
 * show up to two toasts: one for a timeout and one carrying the error's own message.
 */
package com.renlania;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

final class ProfileActivity$11 implements Response.ErrorListener{
    final ProfileActivity activity;

    ProfileActivity$11(final ProfileActivity activity){
        this.activity=activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.progressDialog.dismiss();
        // This matches only an exact TimeoutError with no HTTP response, not its subclasses. A
        // timeout whose message is non-null also gets the second toast below.
        if(error.networkResponse == null && error.getClass().equals(TimeoutError.class)) {
            Toast.makeText(activity, "Oops!! Connection Timed out. Try again.", Toast.LENGTH_SHORT).show();
        }

        if(error.getMessage() != null){
            Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
