// Stand-in for the Facebook SDK, not the real SDK.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile boolean initialized;

    private FacebookSdk() {}

    public static void sdkInitialize(Context context) {
        initialized = true;
    }
}
