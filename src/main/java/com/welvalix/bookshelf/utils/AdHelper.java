/*
 * Each create method builds the ad and sets a listener that reacts only to failure: a banner is
 * first removed from its container, then notifyFailure tells the caller. Loading then starts, and
 * the ad is returned so the caller can show it or keep its reference. initAds always initializes
 * the Audience Network SDK but initializes MobileAds only when AdMob is enabled, matching the
 * create methods that skip AdMob when it is off.
 */
package com.welvalix.bookshelf.utils;

import android.content.Context;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.welvalix.bookshelf.MMBookshelf;

/**
 * Creates the banners and interstitials of the two ad networks. AdMob is tried first; a failed ad
 * is reported to the caller's AdFailureListener, which falls back to Facebook. When AdMob is turned
 * off (MMBookshelf.isAdmobEnabled), no AdMob ad is created: the listener is told at once and null
 * is returned.
 */
public class AdHelper {

    /**
     * Called at most once per failed ad, with the context that ad was created with; the
     * implementation decides what to load next.
     */
    public interface AdFailureListener {
        /**
         * The container is the one the banner was added to; null for an interstitial.
         */
        void onAdFailed(Context context, FrameLayout adContainer);
    }

    /**
     * Only static helpers, so no instances.
     */
    private AdHelper() {
    }

    public static void initAds(Context context) {
        if (MMBookshelf.isAdmobEnabled) {
            MobileAds.initialize(context);
        }
        AudienceNetworkAds.initialize(context);
    }

    /**
     * Adds an AdMob banner to the container and loads it. A banner that fails is taken out of the
     * container before the listener is told, so a fallback banner can take its place.
     */
    public static AdView createAdMobBanner(final Context context, final FrameLayout adContainer,
                                           final AdFailureListener listener) {
        // The failure is reported synchronously before null is returned, so the listener runs
        // inside this call and may already add its fallback banner to the container; callers must
        // handle the null return.
        if (!MMBookshelf.isAdmobEnabled) {
            notifyFailure(listener, context, adContainer);
            return null;
        }
        final AdView adView = new AdView(context);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Removing first leaves the container empty for whatever view the listener adds.
                adContainer.removeView(adView);
                notifyFailure(listener, context, adContainer);
            }
        });
        // Added before loading, so the banner already has its place in the layout when the ad
        // arrives.
        adContainer.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    /**
     * Adds a Facebook banner to the container and loads it; on failure it is taken out of the
     * container and the listener is told.
     */
    public static com.facebook.ads.AdView createFacebookBanner(final Context context,
                                                               final FrameLayout adContainer,
                                                               final AdFailureListener listener) {
        final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context);
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // As with AdMob, the listener gets back a container that no longer holds this
                // banner.
                adContainer.removeView(adView);
                notifyFailure(listener, context, adContainer);
            }
        });
        adContainer.addView(adView);
        adView.loadAd();
        return adView;
    }

    /**
     * Loads an AdMob interstitial, to be shown later once it has loaded.
     */
    public static InterstitialAd createAdMobInterstitial(final Context context,
                                                         final AdFailureListener listener) {
        if (!MMBookshelf.isAdmobEnabled) {
            // A null container tells the listener that the failed ad was an interstitial.
            notifyFailure(listener, context, null);
            return null;
        }
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                notifyFailure(listener, context, null);
            }
        });
        // Loading starts now; the caller keeps the returned object and shows it once it has
        // loaded.
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return interstitialAd;
    }

    /**
     * Loads a Facebook interstitial, to be shown later once it has loaded. The listener may be null
     * (DetailActivity has no further fallback).
     */
    public static com.facebook.ads.InterstitialAd createFacebookInterstitial(final Context context,
                                                                             final AdFailureListener listener) {
        com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(context);
        interstitialAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // With a null listener this failure is simply dropped by notifyFailure.
                notifyFailure(listener, context, null);
            }
        });
        interstitialAd.loadAd();
        return interstitialAd;
    }

    private static void notifyFailure(AdFailureListener listener, Context context,
                                      FrameLayout adContainer) {
        // The null check lets callers pass no listener when there is nothing left to fall back to.
        if (listener != null) {
            listener.onAdFailed(context, adContainer);
        }
    }
}
