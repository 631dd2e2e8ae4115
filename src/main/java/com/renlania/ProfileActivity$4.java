package com.renlania;

import com.android.volley.o;
import com.android.volley.s;
import com.android.volley.t;

final class ProfileActivity$4 implements o.a{
    final ProfileActivity activity;

    ProfileActivity$4(final ProfileActivity activity){
        this.activity=activity;
    }

    @Override
    public void a(t error) {
        if(error.a == null && error.getClass().equals(s.class)) {
            activity.progressDialog.dismiss();
        }
        if(error.getMessage() != null){
            activity.progressDialog.dismiss();
        }
    }
}
