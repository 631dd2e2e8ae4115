// Stand-in for the Android Image Cropper library, not the real library.
package com.theartofdev.edmodo.cropper;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public final class CropImage {
    private CropImage() {}

    public static final class ActivityBuilder {
        public final Uri mSource;
        public final CropImageOptions mOptions = new CropImageOptions();

        public ActivityBuilder(Uri source) {
            mSource = source;
        }
    }

    public static class ActivityResult implements Parcelable {
        private final Uri uri;

        public ActivityResult(Uri uri) {
            this.uri = uri;
        }

        protected ActivityResult(Parcel in) {
            uri = in.readParcelable(Uri.class.getClassLoader());
        }

        public Uri getUri() {
            return uri;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(uri, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override public ActivityResult createFromParcel(Parcel in) {
                return new ActivityResult(in);
            }

            @Override public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };
    }
}
