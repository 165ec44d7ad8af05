/*
 * Reads name and date from a JSON object, turning each missing key into an empty string, and sets
 * the shared isBank flag to true.
 */
package com.welvalix.dailynews.model;

import org.json.JSONObject;

public class Bank extends BankOrRate {
    public String name;
    public String date;
    public boolean isReference;

    public Bank(JSONObject jsonObj, boolean isReference) {
        super(true);
        this.name = jsonObj.optString("name", "");
        this.date = jsonObj.optString("date", "");
        this.isReference = isReference;
    }
}
