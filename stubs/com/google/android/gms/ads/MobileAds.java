// Stand-in for the Google Mobile Ads SDK, not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private static volatile String appId;

    private MobileAds() {}

    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
    }
}
