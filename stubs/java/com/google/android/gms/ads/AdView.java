/*
 * Stand-in for com.google.android.gms.ads.AdView (the AdMob banner, Google Mobile Ads SDK, not served
 * by any registry). Only what BaseActivity and AdHelper call: it is a real (empty) View; loadAd
 * never gets an ad and tells its AdListener so, later on the main looper, as a failed network
 * request would. While paused, that report waits for resume; destroy drops it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean paused;
    private int pendingErrorCode = -1;

    private final Runnable loadFailure = new Runnable() {
        @Override
        public void run() {
            int errorCode = MobileAds.isInitialized()
                    ? AdRequest.ERROR_CODE_NO_FILL : AdRequest.ERROR_CODE_INTERNAL_ERROR;
            if (paused) {
                pendingErrorCode = errorCode;
            } else {
                reportFailure(errorCode);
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
     * The request is ignored and nothing is checked; the real AdView throws IllegalStateException
     * when the ad size and ad unit id are not set before loadAd.
     */
    public void loadAd(AdRequest request) {
        handler.removeCallbacks(loadFailure);
        handler.post(loadFailure);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        if (pendingErrorCode != -1) {
            int errorCode = pendingErrorCode;
            pendingErrorCode = -1;
            reportFailure(errorCode);
        }
    }

    public void destroy() {
        handler.removeCallbacks(loadFailure);
        pendingErrorCode = -1;
        adListener = null;
        removeAllViews();
    }

    private void reportFailure(int errorCode) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(errorCode);
        }
    }
}
