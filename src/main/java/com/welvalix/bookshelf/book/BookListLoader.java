package com.welvalix.bookshelf.book;

import com.welvalix.bookshelf.base.BookshelfRepository;
import com.welvalix.bookshelf.base.InfinityScrollView;
import com.welvalix.bookshelf.base.PagedPresenter;
import com.welvalix.bookshelf.base.RemoteDataSource;
import com.welvalix.bookshelf.model.RBook;

import io.reactivex.functions.BiFunction;
import io.reactivex.Flowable;

import java.util.List;

/**
 * The {@code PagedPresenter} that fetches a list of books from the server
 * and marks the ones that are already downloaded.
 */

public class BookListLoader extends PagedPresenter<RBook> {

    private long categoryId;
    private boolean useCategory;
    private String query;
    /**
     * Obtained once in the constructor and reused for every page.
     */
    private Flowable<List<Long>> downloadedIds;

    public BookListLoader(RemoteDataSource dataSource, BookshelfRepository repository, InfinityScrollView<RBook> view, long categoryId, boolean useCategory, String query) {
        super(dataSource, view);
        this.categoryId = categoryId;
        this.useCategory = useCategory;
        this.query = query;
        this.downloadedIds = repository.getDownloadedBookIds();
    }


    @Override
    protected Flowable<List<RBook>> fetchPage(Integer page) {

        Flowable<List<RBook>> booksObservable;

        // Routing: -1 fetches by page, -2 fetches recent books, any other id searches that
        // category with the current query; with useCategory false the books of the author with that id
        // are fetched instead.
        if (useCategory) {
            if (categoryId == -1) {
                // no category given
                booksObservable = repository.fetchBooksByPage(page);
            } else if (categoryId == -2) {
                // recent books
                booksObservable = repository.fetchBooks(page);
            } else {
                // search within the category
                booksObservable = repository.fetchSearchBooks(query, categoryId, page);
            }
        } else {
            booksObservable = repository.fetchAuthorBooks(categoryId, page);
        }

        // The list is changed in place and returned as is.
        return Flowable.zip(booksObservable, downloadedIds, new BiFunction<List<RBook>, List<Long>, List<RBook>>() {
            @Override
            public List<RBook> apply(List<RBook> books, List<Long> downloadedIds) {

                for (RBook book : books) {
                    // Each contains() call scans the whole id list; 20 books against 50 ids is up
                    // to 1000 comparisons.
                    book.isDownloaded = downloadedIds.contains(book.i);
                }

                return books;
            }
        });
    }

    @Override
    public void search(String query) {
        // The query is read only by the category search branch; onRefresh reloads using the stored
        // value.
        this.query = query;
        onRefresh();
    }
}
