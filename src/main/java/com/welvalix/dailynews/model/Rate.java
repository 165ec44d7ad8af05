/*
 * Reads a currency rate from JSON and sets isBank to false. Currency and icon become empty strings
 * when their keys are missing, and buy and sell come from their own keys unless a single rate key
 * is present.
 */
package com.welvalix.dailynews.model;

import org.json.JSONObject;

public class Rate extends BankOrRate {
    public String currency;
    public String icon;
    public String buy;
    public String sell;

    public Rate(JSONObject jsonObj) {
        super(false);
        this.currency = jsonObj.optString("currency", "");
        this.icon = jsonObj.optString("icon", "");

        // A single "rate" value has no separate buy price
        if (jsonObj.has("rate")) {
            this.buy = "-1";
            this.sell = jsonObj.optString("rate", "");
        } else {
            // Without a rate key, a missing buy or sell key becomes an empty string.
            this.buy = jsonObj.optString("buy", "");
            this.sell = jsonObj.optString("sell", "");
        }
    }
}
