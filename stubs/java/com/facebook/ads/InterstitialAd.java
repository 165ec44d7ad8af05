/*
 * Stand-in for com.facebook.ads.InterstitialAd (the Audience Network full-screen ad, Facebook Audience
 * Network SDK, not served by any registry). Only what DetailActivity and AdHelper call: loadAd never
 * gets an ad and tells its AdListener so, later on the main looper, as a failed network request
 * would; so isAdLoaded stays false and there is never anything to show. A destroyed ad is invalidated.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean invalidated;

    private final Runnable loadFailure = new Runnable() {
        @Override
        public void run() {
            if (adListener != null) {
                adListener.onError(InterstitialAd.this, AudienceNetworkAds.isInitialized()
                        ? AdError.NO_FILL : AdError.INTERNAL_ERROR);
            }
        }
    };

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd() {
        handler.removeCallbacks(loadFailure);
        handler.post(loadFailure);
    }

    /**
     * No load ever succeeds in the stand-in, so there is never an ad ready.
     */
    public boolean isAdLoaded() {
        // Fixed false; the real interstitial returns true once a load has succeeded.
        return false;
    }

    public boolean isAdInvalidated() {
        return invalidated;
    }

    public void show() {
        throw new IllegalStateException("The interstitial has not loaded an ad");
    }

    @Override
    public void destroy() {
        handler.removeCallbacks(loadFailure);
        adListener = null;
        invalidated = true;
    }
}
