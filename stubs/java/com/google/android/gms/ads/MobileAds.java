/*
 * Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK, not served by any
 * registry). Only initialize, which AdHelper.initAds calls. No network is contacted: the stand-in
 * only records that the SDK was initialized, which decides the error code a failed load reports.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private static volatile boolean initialized;

    private MobileAds() {
    }

    public static void initialize(Context context) {
        // Only sets the flag; the real initialize starts the SDK's asynchronous set-up.
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
