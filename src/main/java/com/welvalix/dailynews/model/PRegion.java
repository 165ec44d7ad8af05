/*
 * Turns one region object into a name plus two string lists read from its petrols and prices
 * arrays, and builds region lists from arrays of such objects. Any missing key or type mismatch
 * resets the name to an empty string and both lists to empty; the two lists are never checked for
 * equal length.
 */
package com.welvalix.dailynews.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PRegion {
    public String name;
    public List<String> petrol;
    public List<String> prices;

    public PRegion(JSONObject o) {
        try {
            this.name = o.getString("name");
            this.petrol = createJSON2List(o.getJSONArray("petrols"));
            this.prices = createJSON2List(o.getJSONArray("prices"));
        } catch (JSONException e) {
            this.name = "";
            this.petrol = new ArrayList<>();
            this.prices = new ArrayList<>();
        }
    }

    private List<String> createJSON2List(JSONArray arr) throws JSONException {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++)
            list.add(arr.getString(i));
        return list;
    }

    public static List<PRegion> createRegionList(JSONArray pArray) throws JSONException {
        List<PRegion> regions = new ArrayList<>();

        for (int i = 0; i < pArray.length(); i++) {
            PRegion r = new PRegion(pArray.getJSONObject(i));
            // A region with no petrol entries is dropped. Every region whose parsing failed falls
            // in this case, because the catch empties petrol even when it had already been filled.
            // For example, three objects where one lacks prices yield a list of two regions.
            if (r.petrol.isEmpty()) continue;
            regions.add(r);
        }

        return regions;
    }
}
