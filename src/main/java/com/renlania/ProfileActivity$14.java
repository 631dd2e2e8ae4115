/*
 * Handles the reply to the profile POST for accounts that are neither google nor fb. On "success"
 * it first writes the activity's bitmap to the private file profile.png if a new image was sent,
 * then toasts and clears imageChanged.
 */
package com.renlania;

import android.widget.Toast;

import com.android.volley.Response;

final class ProfileActivity$14 implements Response.Listener{
    final ProfileActivity activity;

    ProfileActivity$14(final ProfileActivity activity){
        this.activity=activity;
    }

    @Override
    public void onResponse(Object responseObject) {
        String response=(String)responseObject;
        activity.progressDialog.dismiss();
        if(response.trim().equals("success")){
            // The save must come before imageChanged is cleared below. Reversed, the new picture
            // would not be stored, and onCreate would not find it locally next time.
            if(activity.imageChanged){
                activity.saveBitmap(activity.bitmap, "profile.png");
            }
            Toast.makeText(activity, "Profile successfully updated!", Toast.LENGTH_SHORT).show();
            activity.imageChanged=false;
        }else if(response.trim().equals("failure")){
            Toast.makeText(activity, "Failed to update profile!", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(activity, "Encountered error while trying to update profile!!", Toast.LENGTH_SHORT).show();
        }
    }
}
