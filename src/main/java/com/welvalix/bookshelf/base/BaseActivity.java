/*
 * Wraps each screen's context through LocaleHelper, creates Firebase Analytics in onCreate and
 * hosts one banner ad inside adContainer. A subclass must assign adContainer before calling
 * loadAdMobBanner. If the AdMob banner reports failure, its listener loads a Facebook banner into
 * the same container. The AdMob view is paused and resumed with the activity, and both ad views
 * are destroyed in onDestroy. The logging helpers use the analytics field, which stays null until
 * onCreate has run.
 */
package com.welvalix.bookshelf.base;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.welvalix.bookshelf.utils.AdHelper;
import com.welvalix.bookshelf.utils.LocaleHelper;

/**
 * Base activity with analytics logging and banner ads.
 */

public class BaseActivity extends AppCompatActivity{

    private FirebaseAnalytics analytics;
    private AdView adView;
    private com.facebook.ads.AdView facebookAdView;
    protected FrameLayout adContainer;


    /**
     * Sends the event under the given name, with id stored as the ITEM_NAME parameter; logDownload
     * and logFavourite are fixed-name shortcuts onto this.
     */
    protected void logEvent(String event, String id){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, id);
        analytics.logEvent(event, bundle);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context returned by LocaleHelper.wrapContext becomes the base context, so resources
        // this activity resolves come from the wrapped context.
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    protected void logScreen(String name){
        analytics.setCurrentScreen(this, name, null);
    }

    protected void logDownload(String id){
        logEvent("downloaded", id);
    }

    protected void logFavourite(String id){
        logEvent("favourite", id);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so the locale is applied before the superclass sets the
        // activity up.
        LocaleHelper.applyLocale(this);
        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    protected void onDestroy() {
        // Each ad field is only set once its load method has run, so either may still be null
        // here.
        if (adView != null) {
            adView.destroy();
        }
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }


    /**
     * Load AdMob banner into the ad container, falling back to the Facebook banner when it fails.
     */
    protected void loadAdMobBanner() {
        adView = AdHelper.createAdMobBanner(this, adContainer, new AdHelper.AdFailureListener() {
            @Override
            public void onAdFailed(Context ctx, FrameLayout container) {
                // The fallback reuses the same adContainer, so the Facebook banner takes the slot
                // the failed AdMob banner had.
                loadFacebookBanner();
            }
        });
    }

    protected void loadFacebookBanner(){
        // The listener body is empty, so a failure here triggers no further load.
        facebookAdView = AdHelper.createFacebookBanner(this, adContainer, new AdHelper.AdFailureListener() {
            @Override
            public void onAdFailed(Context ctx, FrameLayout container) {
            }
        });
    }
}
