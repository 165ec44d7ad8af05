/*
 * Pairs a numeric id with a category string; each row of the newscategories table maps onto one.
 */
package com.welvalix.dailynews.model;

public class NewsCategory {
    public long id;

    public String category;

    public NewsCategory(long id, String category) {
        this.id = id;
        this.category = category;
    }
}
