/*
 * Runs on the UI thread to show the downloaded bitmap in the activity's profile image view,
 * reached through the downloader, its listener and that listener's activity.
 */
package com.renlania;

import android.graphics.Bitmap;

final class ProfileActivity$5$1$1 implements Runnable{
    final ProfileActivity$5$1 downloader;
    final Bitmap bitmap;
    ProfileActivity$5$1$1(final ProfileActivity$5$1 downloader, final Bitmap bitmap){
        this.downloader=downloader;
        this.bitmap=bitmap;
    }

    @Override
    public void run() {
        downloader.listener.activity.profileImage.setImageBitmap(bitmap);
    }
}
