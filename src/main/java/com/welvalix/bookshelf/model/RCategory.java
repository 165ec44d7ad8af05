/*
 * Filled by Gson from category JSON, so each field name must equal its JSON key.
 */
package com.welvalix.bookshelf.model;

/**
 * Category as the API sends it: id, Myanmar and English names, book count, creation date, order.
 */
public class RCategory {

    public long i;
    public String m;
    public String e;
    public int c;
    public String ca;
    public int o;
}
