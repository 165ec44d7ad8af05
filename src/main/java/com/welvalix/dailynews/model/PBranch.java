/*
 * Parses a JSON array of branch objects, each holding a name, a date, an icon and a nested regions
 * array that is handed to PRegion. Any missing key or type mismatch inside a branch resets all of
 * that branch's fields to empty strings and an empty region list, so a branch missing only its
 * icon also loses its name and date.
 */
package com.welvalix.dailynews.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PBranch {
    public String name;
    public String date;
    public String icon;
    public List<PRegion> regions;

    public PBranch(JSONObject o) {
        try {
            this.name = o.getString("name");
            this.date = o.getString("date");
            this.icon = o.getString("icon");
            this.regions = PRegion.createRegionList(o.getJSONArray("regions"));
        } catch (JSONException e) {
            this.name = "";
            this.date = "";
            this.icon = "";
            this.regions = new ArrayList<>();
        }
    }

    /**
     * Only a non-object element in the array makes this method throw; field errors are absorbed by
     * the constructor.
     */
    public static List<PBranch> createBranchList(JSONArray pArray) throws JSONException {
        List<PBranch> branches = new ArrayList<>();

        for (int i = 0; i < pArray.length(); i++)
            branches.add(new PBranch(pArray.getJSONObject(i)));

        return branches;
    }
}
