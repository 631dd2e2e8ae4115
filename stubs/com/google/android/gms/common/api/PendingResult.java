// Stand-in for Google Play services, not the real SDK.
// Always already complete: the callback runs at once with the stored result.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
    protected final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
