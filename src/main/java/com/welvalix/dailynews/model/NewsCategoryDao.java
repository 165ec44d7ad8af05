/*
 * Declares a query that exposes all news categories as a Flowable list.
 */
package com.welvalix.dailynews.model;

import io.reactivex.Flowable;

import java.util.List;

public interface NewsCategoryDao {

    Flowable<List<NewsCategory>> getNewsCategories();
}
