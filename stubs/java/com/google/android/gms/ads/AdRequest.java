/*
 * Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK, not served by any
 * registry). Only what AdHelper uses: an empty request built by AdRequest.Builder, and the error
 * codes a failed load reports to its AdListener.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    /** The load failed because the SDK was not initialized. */
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    /** The load succeeded in asking but there was no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
