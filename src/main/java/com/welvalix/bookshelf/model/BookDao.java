package com.welvalix.bookshelf.model;

import f.a.f_2;
import f.a.m;
import f.a.s;

import java.util.List;

public interface BookDao {

    /**
     * Callers pass the documents path with "%" appended; the list query below gets the same
     * pattern.
     */
    s<Integer> getBookCountInPublicDirectory(String dir);

    m<List<Book>> getBooksInPublicDirectory(String dir);

    f_2<List<Book>> getAllDownloaded();

    f_2<List<Book>> getAllFavourites();

    f_2<List<Book>> searchDownloaded(String keyword);

    f_2<List<Book>> searchDownloaded(List<Long> ids, String keyword);

    f_2<List<Book>> searchFavourites(String keyword);

    f_2<List<Book>> searchFavourites(List<Long> ids, String keyword);

    f_2<List<Long>> getDownloadedBookIds();

    s<Book> getBookById(long id);

    Long insert(Book note);

    int update(Book note);

    void delete(Book note);

    s<Integer> getDownloadedBookCount();

    s<Integer> getFavouriteBookCount();

}
