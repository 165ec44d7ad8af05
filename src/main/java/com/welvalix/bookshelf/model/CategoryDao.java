package com.welvalix.bookshelf.model;

import io.reactivex.Flowable;

import java.util.List;

public interface CategoryDao {

    /**
     * The only method returning a plain List; the others return Flowable.
     */
    List<Category> getAllList();

    Flowable<List<Category>> getAllFlowable();

    Flowable<List<Category>> getDownloadedBookCategories();

    Flowable<List<Category>> getFavouriteBookCategories();

    void insertAll(List<Category> categories);

}
