/*
 * A category row holding both an English and a Myanmar name. getCategoryBySelectedLanguage returns
 * english when MMBookshelf.isAppEngLanguage is set, otherwise myanmar.
 */
package com.welvalix.bookshelf.model;

import com.welvalix.bookshelf.MMBookshelf;

public class Category {

    public long id;
    public String english;
    public String myanmar;
    public int bookCount = 0;
    public String createdDate;
    public int _order = 0;

    public Category(long id, String myanmar, String english) {
        this.id = id;
        this.myanmar = myanmar;
        this.english = english;
        // An empty string rather than null; the DAO readers overwrite it from the cursor.
        this.createdDate = "";
    }

    public Category(RCategory rCategory) {
        this.id = rCategory.i;
        this.myanmar = rCategory.m;
        this.english = rCategory.e;
        this.bookCount = rCategory.c;
        this.createdDate = rCategory.ca;
        this._order = rCategory.o;
    }

    public String getCategoryBySelectedLanguage() {
        return MMBookshelf.isAppEngLanguage ? english : myanmar;
    }
}
