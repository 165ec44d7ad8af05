/*
 * Declares access to stored News rows: a live list, a lookup by id, an insert that returns the row
 * id, and single or bulk deletion.
 */
package com.welvalix.dailynews.model;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

public interface NewsDao {

    Flowable<List<News>> getFavouriteNews();

    Single<News> getNewsById(long id);

    Long insert(News news);

    void deleteAll();

    void delete(News news);
}
