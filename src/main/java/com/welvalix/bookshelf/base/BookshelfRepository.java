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

    /**
     * Returns the list directly, unlike getCategoriesFlow, which returns a stream.
     */
    List<Category> getCategories();

    Flowable<List<Category>> getCategoriesFlow();

    Completable clearCache();

    Flowable<List<Book>> getBooksByCategory(String category);

    Flowable<List<Book>> getBooksByAuthor(String author);

    /**
     * News uses the dailynews model rather than this package's models.
     */
    Flowable<List<News>> getNews();

    Flowable<List<Book>> getFavouriteBooks();

    Flowable<List<Book>> getDownloadedBooks();

    Flowable<List<Book>> getBooksByIds(List<Long> chunk, String imageFolder);

    Flowable<List<Long>> getDownloadedBookIds();

    Flowable<List<Book>> getBooksByIdsFiltered(List<Long> localIds, String type);

    Single<Long> saveNews(News news);

    Completable updateNews(News news);

    Single<News> getNewsById(long id);
}
