/*
 * Error listener for the google profile data GET. Every branch only closes the progress dialog, so
 * a failed load leaves the form as it was and shows no message.
 */
package com.renlania;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

final class ProfileActivity$2 implements Response.ErrorListener{
    final ProfileActivity activity;

    ProfileActivity$2(final ProfileActivity activity){
        this.activity=activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.progressDialog.dismiss();
        if(error.networkResponse == null && error.getClass().equals(TimeoutError.class)) {
            activity.progressDialog.dismiss();
        }

        if(error.getMessage() != null){
            activity.progressDialog.dismiss();
        }
    }
}
