// Stand-in for the Facebook SDK, not the real SDK.
// No current profile unless a test sets one.
package com.facebook;

import android.net.Uri;

public final class Profile {
    private static volatile Profile current;

    private final Uri pictureUri;

    public Profile(Uri pictureUri) {
        this.pictureUri = pictureUri;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return pictureUri;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }
}
