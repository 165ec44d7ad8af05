/*
 * getNameBySelectedLanguage returns e when MMBookshelf.isAppEngLanguage is set, otherwise m.
 */
package com.welvalix.bookshelf.model;

import com.welvalix.bookshelf.MMBookshelf;

public class RAuthor {

    public long i;
    public String e;
    public String m;
    public int c;

    public String getNameBySelectedLanguage() {
        return MMBookshelf.isAppEngLanguage ? e : m;
    }

}
