/*
 * Holds a pair of counts, downloaded and favourite; both are 0 unless set.
 */
package com.welvalix.bookshelf.model;

public class BookCount {

    public int downloadCount = 0;
    public int favouriteCount = 0;

    public BookCount() {
    }

    public BookCount(int downloadCount, int favouriteCount) {
        this.downloadCount = downloadCount;
        this.favouriteCount = favouriteCount;
    }
}
