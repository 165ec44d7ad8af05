package com.welvalix.bookshelf.base;

import com.welvalix.bookshelf.model.Book;
import com.welvalix.bookshelf.model.Category;
import com.welvalix.dailynews.model.News;

import f.a.s;

import java.util.List;

public interface BookshelfRepository {

    void saveCategories(List<Category> categories);

    /**
     * Returns the list directly, unlike getCategoriesFlow, which returns a stream.
     */
    List<Category> getCategories();

    f.a.f_2<List<Category>> getCategoriesFlow();

    f.a.b clearCache();

    f.a.f_2<List<Book>> getBooksByCategory(String category);

    f.a.f_2<List<Book>> getBooksByAuthor(String author);

    /**
     * News uses the dailynews model rather than this package's models.
     */
    f.a.f_2<List<News>> getNews();

    f.a.f_2<List<Book>> getFavouriteBooks();

    f.a.f_2<List<Book>> getDownloadedBooks();

    f.a.f_2<List<Book>> getBooksByIds(List<Long> chunk, String imageFolder);

    f.a.f_2<List<Long>> getDownloadedBookIds();

    f.a.f_2<List<Book>> getBooksByIdsFiltered(List<Long> localIds, String type);

    s<Long> saveNews(News news);

    f.a.b updateNews(News news);

    s<News> getNewsById(long id);
}
