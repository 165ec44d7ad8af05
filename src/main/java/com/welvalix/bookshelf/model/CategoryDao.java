package com.welvalix.bookshelf.model;

import f.a.f_2;

import java.util.List;

public interface CategoryDao {

    /**
     * The only method returning a plain List; the others return f_2.
     */
    List<Category> getAllList();

    f_2<List<Category>> getAllFlowable();

    f_2<List<Category>> getDownloadedBookCategories();

    f_2<List<Category>> getFavouriteBookCategories();

    void insertAll(List<Category> categories);

}
