/*
 * Downloads the profile photo from the given URL on a background thread and decodes it. It stores
 * the result as profile.png, then posts $5$1$1 to the UI thread to display it.
 */
package com.renlania;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

final class ProfileActivity$5$1 implements Runnable{
    final ProfileActivity$5 listener;
    final String photoUrl;
    ProfileActivity$5$1(final ProfileActivity$5 listener, final String photoUrl){
        this.listener=listener;
        this.photoUrl=photoUrl;
    }

    @Override
    public void run() {
        try{
            URL url=new URL(photoUrl);
            URLConnection connection=url.openConnection();
            InputStream inputStream=connection.getInputStream();
            final Bitmap bitmap=BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            // Saving before display means the next onCreate finds profile.png, sets hasLocalPhoto
            // and skips this download. Any exception, including a malformed URL, drops the image
            // silently, and saveBitmap ignores a null bitmap from an undecodable stream.
            listener.activity.saveBitmap(bitmap, "profile.png");
            listener.activity.runOnUiThread(new ProfileActivity$5$1$1(this, bitmap));
        }catch (Exception e){

        }
    }
}
