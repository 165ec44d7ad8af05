/*
 * Declares the book queries and writes used across the app. Single is used for one-off counts and
 * lookups, Observable for the list the migration moves, and Flowable for the lists the app shows.
 */
package com.welvalix.bookshelf.model;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

public interface BookDao {

    /**
     * MigrationActivity.launchIfNeeded calls this through AppComponent with the documents path
     * followed by %.
     */
    Single<Integer> getBookCountInPublicDirectory(String dir);

    /**
     * MigrationService moves each book in the emitted list.
     */
    Observable<List<Book>> getBooksInPublicDirectory(String dir);

    Flowable<List<Book>> getAllDownloaded();

    Flowable<List<Book>> getAllFavourites();

    Flowable<List<Book>> searchDownloaded(String keyword);

    Flowable<List<Book>> searchDownloaded(List<Long> ids, String keyword);

    Flowable<List<Book>> searchFavourites(String keyword);

    Flowable<List<Book>> searchFavourites(List<Long> ids, String keyword);

    Flowable<List<Long>> getDownloadedBookIds();

    Single<Book> getBookById(long id);

    Long insert(Book book);

    int update(Book book);

    void delete(Book book);

    Single<Integer> getDownloadedBookCount();

    Single<Integer> getFavouriteBookCount();

}
