// Stand-in for Google Play services, not the real SDK.
package com.google.android.gms.common.api;

public interface Result {
}
