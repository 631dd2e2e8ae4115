/*
 * Fills the form for accounts other than google and fb from the profile data GET. If no photo is
 * stored locally, it also starts a background download of the "photo" value as an image URL.
 * Parsing, the "null" text checks and the zero-date rule match the other data listeners. The
 * progress dialog closes at the end while the download may still be running.
 */
package com.renlania;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ProfileActivity$5 implements Response.Listener{
    final ProfileActivity activity;

    ProfileActivity$5(final ProfileActivity activity){
        this.activity=activity;
    }

    @Override
    public void onResponse(Object responseObject) {
        String response=(String)responseObject;
        String firstname="";
        String lastname="";
        String dob="";
        String photoid="";
        try {
            JSONObject response_obj=new JSONObject(response);
            JSONArray jsonArray=response_obj.getJSONArray("result");
            JSONObject result=jsonArray.getJSONObject(0);
            firstname=result.getString("firstname");
            lastname=result.getString("lastname");
            dob=result.getString("dob");
            // photo is read last, so a JSONException on any earlier key leaves photoid as "" and
            // no download starts.
            photoid=result.getString("photo");
        }catch(JSONException e){

        }

        if(firstname!=null){
            if(!firstname.equals("null")){
                activity.firstNameField.setText(firstname);
            }
        }
        if(lastname!=null){
            if(!lastname.equals("null")){
                activity.lastNameField.setText(lastname);
            }
        }
        if(dob!=null){
            if(dob.equals("0000-00-00") || dob.equals("null")){

            }else{
                activity.dobText.setText(dob);
            }
        }
        // hasLocalPhoto is set in onCreate when profile.png exists, so the server photo is fetched
        // only until one is saved. The inner check also rejects the empty string and the text
        // "null".
        if(!activity.hasLocalPhoto){
            if(photoid!=null){
                if(!photoid.isEmpty() && !photoid.equals("null")){
                    new Thread(new ProfileActivity$5$1(this, photoid)).start();
                }
            }
        }
        activity.progressDialog.dismiss();

    }
}
