/*
 * Groups fourteen public string fields into one mutable record that callers read and write
 * directly, with a static factory that takes a JSON object and returns a new instance.
 */
package com.welvalix.dailynews.model;

import org.json.JSONObject;

public class CCar {
    public String location;
    public String regNum;
    public String model;
    public String type;
    public String engine;
    public String gear;
    public String wheel;
    public String engineNum;
    public String fuel;
    public String expiryDate;
    public String color;
    public String year;
    public String quarter;
    public String owner;

    public static CCar newInstance(JSONObject jCar) {
        CCar car = new CCar();
        return car;
    }
}
