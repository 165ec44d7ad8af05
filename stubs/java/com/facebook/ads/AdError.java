/*
 * Stand-in for com.facebook.ads.AdError (Facebook Audience Network SDK, not served by any registry):
 * why a load failed, as the stand-in's ads report it to their AdListener.
 */
package com.facebook.ads;

public final class AdError {

    /** The request was made, but there is no ad to show. */
    public static final AdError NO_FILL = new AdError(1001, "No fill");
    /** The SDK was not initialized before the load. */
    public static final AdError INTERNAL_ERROR = new AdError(2001, "Internal error");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
