package com.renlania;

import android.widget.Toast;

import com.android.volley.o;
import com.android.volley.s;
import com.android.volley.t;

final class ProfileActivity$15 implements o.a{
    final ProfileActivity activity;

    ProfileActivity$15(final ProfileActivity activity){
        this.activity=activity;
    }

    @Override
    public void a(t error) {
        activity.progressDialog.dismiss();
        if(error.a == null && error.getClass().equals(s.class)) {
            Toast.makeText(activity, "Oops!! Connection Timed out. Try again.", Toast.LENGTH_SHORT).show();
        }

        if(error.getMessage() != null){
            Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
