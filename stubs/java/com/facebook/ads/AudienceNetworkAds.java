/*
 * Stand-in for com.facebook.ads.AudienceNetworkAds (Facebook Audience Network SDK, not served by any
 * registry). Only initialize, which AdHelper.initAds calls. No network is contacted: the stand-in
 * only records that the SDK was initialized, which decides the error a failed load reports.
 */
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {

    private static volatile boolean initialized;

    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
        // Only sets the flag; the real initialize starts the SDK's asynchronous set-up.
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
