/*
 * Gson fills it from the recent answer, which must hold the list under "books".
 */
package com.welvalix.bookshelf.model;

import java.util.List;

/**
 * The newest books, as the API sends them for the new-books strip.
 */
public class RecentBook {

    public List<RBook> books;
}
