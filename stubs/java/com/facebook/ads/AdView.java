/*
 * Stand-in for com.facebook.ads.AdView (the Audience Network banner, Facebook Audience Network SDK,
 * not served by any registry). Only what BaseActivity, NewsDetailFragment and AdHelper call: it is a
 * real (empty) View; loadAd never gets an ad and tells its AdListener so, later on the main looper,
 * as a failed network request would; destroy drops a report not yet made.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;

    private final Runnable loadFailure = new Runnable() {
        @Override
        public void run() {
            if (adListener != null) {
                adListener.onError(AdView.this, AudienceNetworkAds.isInitialized()
                        ? AdError.NO_FILL : AdError.INTERNAL_ERROR);
            }
        }
    };

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Always ends in onError here; the real banner requests an ad and calls onAdLoaded when one
     * arrives.
     */
    public void loadAd() {
        handler.removeCallbacks(loadFailure);
        handler.post(loadFailure);
    }

    @Override
    public void destroy() {
        handler.removeCallbacks(loadFailure);
        adListener = null;
        removeAllViews();
    }
}
