/*
 * Stand-in for com.facebook.ads.AdListener (Facebook Audience Network SDK, not served by any
 * registry). Only the callback AdHelper implements: the stand-in's ads never load, so an error is the
 * only thing they report.
 */
package com.facebook.ads;

/**
 * Only onError here; the real AdListener also has onAdLoaded, onAdClicked and onLoggingImpression.
 */
public interface AdListener {

    /**
     * Called on the main thread when the ad could not be loaded.
     */
    void onError(Ad ad, AdError adError);
}
