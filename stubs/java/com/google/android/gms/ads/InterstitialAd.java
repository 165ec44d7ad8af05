/*
 * Stand-in for com.google.android.gms.ads.InterstitialAd (the AdMob full-screen ad, Google Mobile Ads
 * SDK, not served by any registry). Only what DetailActivity and AdHelper call: loadAd never gets an
 * ad and tells its AdListener so, later on the main looper, as a failed network request would; so
 * isLoaded stays false and there is never anything to show.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;

    private final Runnable loadFailure = new Runnable() {
        @Override
        public void run() {
            if (adListener != null) {
                adListener.onAdFailedToLoad(MobileAds.isInitialized()
                        ? AdRequest.ERROR_CODE_NO_FILL : AdRequest.ERROR_CODE_INTERNAL_ERROR);
            }
        }
    };

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        handler.removeCallbacks(loadFailure);
        handler.post(loadFailure);
    }

    /**
     * No load ever succeeds in the stand-in, so there is never an ad ready.
     */
    public boolean isLoaded() {
        // Fixed false; the real interstitial returns true once a load has succeeded.
        return false;
    }

    public void show() {
        throw new IllegalStateException("The interstitial has not loaded an ad");
    }
}
