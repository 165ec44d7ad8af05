package com.welvalix.bookshelf.base;

import com.welvalix.bookshelf.model.Book;
import com.welvalix.bookshelf.model.Category;
import com.welvalix.dailynews.model.News;

import io.reactivex.Single;

import java.util.List;

public interface BookshelfRepository {

    void saveCategories(List<Category> categories);

    /**
     * Returns the list directly, unlike getCategoriesFlow, which returns a stream.
     */
    List<Category> getCategories();

    io.reactivex.Flowable<List<Category>> getCategoriesFlow();

    io.reactivex.Completable clearCache();

    io.reactivex.Flowable<List<Book>> getBooksByCategory(String category);

    io.reactivex.Flowable<List<Book>> getBooksByAuthor(String author);

    /**
     * News uses the dailynews model rather than this package's models.
     */
    io.reactivex.Flowable<List<News>> getNews();

    io.reactivex.Flowable<List<Book>> getFavouriteBooks();

    io.reactivex.Flowable<List<Book>> getDownloadedBooks();

    io.reactivex.Flowable<List<Book>> getBooksByIds(List<Long> chunk, String imageFolder);

    io.reactivex.Flowable<List<Long>> getDownloadedBookIds();

    io.reactivex.Flowable<List<Book>> getBooksByIdsFiltered(List<Long> localIds, String type);

    Single<Long> saveNews(News news);

    io.reactivex.Completable updateNews(News news);

    Single<News> getNewsById(long id);
}
