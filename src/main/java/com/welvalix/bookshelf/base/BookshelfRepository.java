/*
 * Declares the local storage for categories, favourite and downloaded books, and saved news.
 * Saving and reading categories are synchronous calls. The other methods return RxJava types:
 * Flowable for lists and searches, Single for one result, and Completable for deletions. Each book
 * search comes in two forms: one takes only a query, the other also takes a list of category ids.
 */
package com.welvalix.bookshelf.base;

import com.welvalix.bookshelf.model.Book;
import com.welvalix.bookshelf.model.Category;
import com.welvalix.dailynews.model.News;
import io.reactivex.Completable;
import io.reactivex.Flowable;

import io.reactivex.Single;

import java.util.List;

public interface BookshelfRepository {

    void saveCategories(List<Category> categories);

    List<Category> getCategories();

    Flowable<List<Category>> getCategoriesFlow();

    Completable deleteAllNews();

    Flowable<List<Book>> searchFavouriteBooks(String query);

    Flowable<List<Book>> searchDownloadedBooks(String query);

    Flowable<List<News>> getNews();

    Flowable<List<Book>> getFavouriteBooks();

    Flowable<List<Book>> getDownloadedBooks();

    Flowable<List<Book>> searchFavouriteBooks(List<Long> categoryIds, String query);

    Flowable<List<Long>> getDownloadedBookIds();

    Flowable<List<Book>> searchDownloadedBooks(List<Long> categoryIds, String query);

    Single<Long> saveNews(News news);

    Completable deleteNews(News news);

    Single<News> getNewsById(long id);
}
