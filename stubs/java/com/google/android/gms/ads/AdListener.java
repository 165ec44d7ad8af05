/*
 * Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK, not served by any
 * registry). Only the callback AdHelper overrides: the stand-in's ads never load, so failure is the
 * only thing they report.
 */
package com.google.android.gms.ads;

/**
 * Here onAdFailedToLoad is abstract; the real AdListener gives every callback an empty body.
 */
public abstract class AdListener {

    /**
     * Called on the main thread when a requested ad could not be loaded.
     *
     * @param errorCode one of the AdRequest.ERROR_CODE_* values
     */
    public abstract void onAdFailedToLoad(int errorCode);
}
