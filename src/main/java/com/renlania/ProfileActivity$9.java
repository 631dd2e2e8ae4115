/*
 * Builds the google profile update POST. Its form body holds the username under "name" plus first
 * name, last name and date of birth, all captured at construction and returned by getParams when
 * Volley encodes the body.
 */
package com.renlania;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Hashtable;
import java.util.Map;

final class ProfileActivity$9 extends StringRequest{
    final ProfileActivity activity;
    final String name;
    final String firstName;
    final String lastName;
    final String dob;
    ProfileActivity$9(final ProfileActivity activity, String url, Response.Listener listener, Response.ErrorListener errorListener,
                      final String name, final String firstName, final String lastName, final String dob){
        // method 1 is POST
        super(1, url, listener, errorListener);
        this.activity=activity;
        this.name=name;
        this.firstName=firstName;
        this.lastName=lastName;
        this.dob=dob;
    }

    @Override
    public final Map<String, String> getParams() {
        // Hashtable rejects null values with NullPointerException, so the constructor's string
        // arguments must all be non-null.
        Map<String, String> map=new Hashtable<>();
        map.put("name", name);
        map.put("firstname", firstName);
        map.put("lastname", lastName);
        map.put("dob", dob);
        return map;
    }
}
