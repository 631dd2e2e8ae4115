// Stand-in for Google Play services, not the real SDK.
// Nobody is signed in unless a test calls setSignedInAccount; signOut clears it.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {
    private volatile GoogleSignInAccount account;

    public void setSignedInAccount(GoogleSignInAccount signedIn) {
        account = signedIn;
    }

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        GoogleSignInAccount current = account;
        return new OptionalPendingResult<>(new GoogleSignInResult(current,
                current != null ? Status.SUCCESS : new Status(4)));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        account = null;
        return new PendingResult<>(Status.SUCCESS);
    }
}
