/*
 * Stand-in for com.facebook.ads.Ad (Facebook Audience Network SDK, not served by any registry): what
 * the banner (AdView) and the InterstitialAd have in common, as AdListener reports them.
 */
package com.facebook.ads;

/**
 * Only destroy here; the real Ad interface also declares loadAd, getPlacementId and
 * isAdInvalidated.
 */
public interface Ad {

    void destroy();
}
