/*
 * Holds one Room database named "bookshelf" and answers the BookshelfRepository calls for books,
 * categories and news through its DAOs. The database is built once, with a migration from schema 2
 * to 3 that adds the news tables and seeds news categories. Writes wrapped in Completable or
 * Single run on the io scheduler and deliver on the Android main thread. Most reads hand back the
 * DAO's Flowable, Single or Observable unchanged. saveCategories, getCategories(), insertBookNow
 * and updateBook call the DAO directly on the caller's thread. The text searches wrap the query in
 * LIKE wildcards before passing it on.
 */
package com.welvalix.bookshelf.repository;

import android.content.Context;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.welvalix.bookshelf.base.BookshelfRepository;
import com.welvalix.bookshelf.model.Book;
import com.welvalix.bookshelf.model.BookCount;
import com.welvalix.bookshelf.model.Category;
import com.welvalix.bookshelf.utils.BookshelfDatabase;
import com.welvalix.dailynews.model.News;
import com.welvalix.dailynews.model.NewsCategory;
import io.reactivex.Completable;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * The singleton that gives access to the local {@code BookshelfDatabase}.
 * Each interface method is self-descriptive.
 */

public class AppComponent implements BookshelfRepository {

    /**
     * Created lazily by getInstance and shared by every later caller.
     */
    private static AppComponent instance;
    private final BookshelfDatabase database;

    /**
     * Private, so the only way to obtain a database is through getInstance.
     */
    private AppComponent(Context context) {

        RoomDatabase.Builder<BookshelfDatabase> databaseBuilder = Room.databaseBuilder(context, BookshelfDatabase.class, "bookshelf");

        // Room runs this migration when it opens a version-2 database to reach version 3. The
        // CREATE statements skip tables that already exist. The inserts add rows with the fixed
        // ids 1 to 16, and because id is the primary key, rows with those ids must not already be
        // present.
        Migration migration2To3 = new Migration(2, 3) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `news` (`id` INTEGER NOT NULL UNIQUE,`title` TEXT NOT NULL,`author` TEXT NOT NULL,`thumbnail` TEXT NOT NULL,`publishedDate` TEXT NOT NULL, `content`\tTEXT NOT NULL, PRIMARY KEY(id))");
                database.execSQL("CREATE TABLE IF NOT EXISTS `newscategories` (`id` INTEGER NOT NULL UNIQUE,`category` TEXT NOT NULL, PRIMARY KEY(id))");
                database.execSQL("INSERT INTO `newscategories` (id,category) VALUES (1,\"\u1021\u1031\u1011\u103c\u1031\u1011\u103c\")");
                database.execSQL("INSERT INTO `newscategories` (id,category) VALUES (2,\"\u1014\u102d\u102f\u1004\u1039\u1004\u1036\u1010\u1000\u102c\")");
                database.execSQL("INSERT INTO `newscategories` (id,category) VALUES (3,\"\u103b\u1015\u100a\u1039\u1010\u103c\u1004\u1039\u1038\")");
                database.execSQL("INSERT INTO `newscategories` (id,category) VALUES (4,\"\u1019\u1088\u1001\u1004\u1039\u1038\")");
                database.execSQL("INSERT INTO `newscategories` (id,category) VALUES (5,\"\u1015\u100a\u102c\u1031\u101b\u1038\")");
                database.execSQL("INSERT INTO `newscategories` (id,category) VALUES (6,\"\u1021\u102c\u1038\u1000\u1005\u102c\u1038\")");
                database.execSQL("INSERT INTO `newscategories` (id,category) VALUES (7,\"\u1000\u103a\u1014\u1039\u1038\u1019\u102c\u1031\u101b\u1038\")");
                database.execSQL("INSERT INTO `newscategories` (id,category) VALUES (8,\"\u1014\u100a\u1039\u1038\u1015\u100a\u102c\")");
                database.execSQL("INSERT INTO `newscategories` (id,category) VALUES (9,\"\u1005\u102e\u1038\u1015\u103c\u102c\u1038\u1031\u101b\u1038\")");
                database.execSQL("INSERT INTO `newscategories` (id,category) VALUES (10,\"\u1014\u102d\u102f\u1004\u1039\u1004\u1036\u1031\u101b\u1038\")");
                database.execSQL("INSERT INTO `newscategories` (id,category) VALUES (11,\"\u1021\u108f\u102f\u1015\u100a\u102c\")");
                database.execSQL("INSERT INTO `newscategories` (id,category) VALUES (12,\"\u1021\u1004\u1039\u1010\u102c\u1017\u103a\u1034\u1038\")");
                database.execSQL("INSERT INTO `newscategories` (id,category) VALUES (13,\"\u1031\u1016\u103a\u102c\u1039\u1031\u103b\u1016\u1031\u101b\u1038\")");
                database.execSQL("INSERT INTO `newscategories` (id,category) VALUES (14,\"\u101c\u1030\u1019\u1088\u1094\u1018\u101d\")");
                database.execSQL("INSERT INTO `newscategories` (id,category) VALUES (15,\"\u1021\u101c\u103d\u1021\u1015\")");
                database.execSQL("INSERT INTO `newscategories` (id,category) VALUES (16,\"\u1005\u102c\u1038\u1031\u101e\u102c\u1000\u1039\u1016\u103c\u101a\u1039\")");
            }
        };

        // The builder sets no destructive fallback, so without this migration Room could not open
        // an existing version-2 database at version 3.
        databaseBuilder.addMigrations(migration2To3);

        database = databaseBuilder.build();
    }

    /**
     * The first call builds the database with its context. Every later call returns that same
     * instance and ignores the context it is given.
     */
    public static AppComponent getInstance(Context context) {
        if (instance == null) {
            instance = new AppComponent(context);
        }

        return instance;
    }

    @Override
    public Completable deleteAllNews() {
        // Nothing is deleted until the Completable is subscribed. The delete then runs on an io
        // thread, and completion is reported on the main thread.
        return Completable.fromAction(new Action() {
            @Override
            public void run() {
                database.newsDao().deleteAll();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<News> getNewsById(final long id) {
        // The DAO's Single is returned as-is, so the caller chooses the threads it runs on.
        return database.newsDao().getNewsById(id);
    }

    public Completable removeFavourite(Book book) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() {
                database.bookDao().delete(book);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Flowable<List<Book>> searchFavouriteBooks(String query) {
        // Wraps the term in % on both sides, e.g. "sci" becomes "%sci%"; a null query becomes
        // "%null%".
        return database.bookDao().searchFavourites(String.format("%%%s%%", query));
    }

    /**
     * Same wildcard wrapping as the overload above, with results also limited to the given
     * category ids.
     */
    @Override
    public Flowable<List<Book>> searchFavouriteBooks(List<Long> categoryIds, String query) {
        return database.bookDao().searchFavourites(categoryIds, String.format("%%%s%%", query));
    }

    /**
     * true selects the categories of favourite books, and false the categories of downloaded
     * books.
     */
    public Flowable<List<Category>> getCategories(boolean isFavourite) {
        if (isFavourite) {
            return database.categoryDao().getFavouriteBookCategories();
        } else {
            return database.categoryDao().getDownloadedBookCategories();
        }
    }

    /**
     * Emits the Long that the DAO insert returns. The insert runs on io and the result arrives on
     * the main thread.
     */
    @Override
    public Single<Long> saveNews(final News news) {
        return Single.create(new SingleOnSubscribe<Long>() {
            @Override
            public void subscribe(SingleEmitter<Long> emitter) {
                emitter.onSuccess(database.newsDao().insert(news));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Flowable<List<News>> getNews() {
        return database.newsDao().getFavouriteNews();
    }

    /**
     * Runs synchronously on the caller's thread. The builder does not allow main-thread queries,
     * so this must be called off the main thread.
     */
    @Override
    public void saveCategories(List<Category> categories) {
        database.categoryDao().insertAll(categories);
    }

    @Override
    public Completable deleteNews(final News news) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() {
                database.newsDao().delete(news);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Single<Integer> getBookCountInPublicDirectory(String directoryPath) {
        return database.bookDao().getBookCountInPublicDirectory(directoryPath);
    }

    /**
     * Blocking counterpart of insertBookAsync, with the same rule that it must be called off the
     * main thread.
     */
    public Long insertBookNow(Book book) {
        return database.bookDao().insert(book);
    }

    /**
     * Deferred insert that runs on io when subscribed and emits the DAO's returned id on the main
     * thread.
     */
    public Single<Long> insertBookAsync(final Book book) {
        return Single.create(new SingleOnSubscribe<Long>() {
            @Override
            public void subscribe(SingleEmitter<Long> emitter) {
                emitter.onSuccess(database.bookDao().insert(book));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Synchronous, and returns whatever int the DAO update gives back. It must not be called on
     * the main thread.
     */
    public int updateBook(Book book) {
        return database.bookDao().update(book);
    }

    @Override
    public Flowable<List<Book>> getFavouriteBooks() {
        return database.bookDao().getAllFavourites();
    }

    @Override
    public Flowable<List<Book>> searchDownloadedBooks(List<Long> categoryIds, String query) {
        // Wraps the query as "%query%" and limits the downloaded books to the given categories.
        return database.bookDao().searchDownloaded(categoryIds, String.format("%%%s%%", query));
    }

    public Flowable<List<NewsCategory>> getNewsCategories() {
        return database.newsCategoryDao().getNewsCategories();
    }

    public Single<Book> getBookById(long bookId) {
        return database.bookDao().getBookById(bookId);
    }

    @Override
    public Flowable<List<Book>> searchDownloadedBooks(String query) {
        // Same wrapping as the category-filtered search, applied over all downloaded books.
        return database.bookDao().searchDownloaded(String.format("%%%s%%", query));
    }

    @Override
    public Flowable<List<Long>> getDownloadedBookIds() {
        // BookListLoader zips this stream with each page of books to set isDownloaded.
        return database.bookDao().getDownloadedBookIds();
    }

    public Observable<List<Book>> getBooksInPublicDirectory(String directoryPath) {
        return database.bookDao().getBooksInPublicDirectory(directoryPath);
    }

    @Override
    public Flowable<List<Book>> getDownloadedBooks() {
        return database.bookDao().getAllDownloaded();
    }

    /**
     * Returns a plain list by a synchronous query, so it must be called off the main thread.
     * getCategoriesFlow is the observable form.
     */
    @Override
    public List<Category> getCategories() {
        return database.categoryDao().getAllList();
    }

    @Override
    public Flowable<List<Category>> getCategoriesFlow() {
        return database.categoryDao().getAllFlowable();
    }

    /**
     * Waits for both count queries and pairs them into one result; an error from either query
     * fails the whole Single. For example, 3 downloaded and 5 favourite books produce BookCount(3,
     * 5).
     */
    public Single<BookCount> getBookCounts() {
        return Single.zip(database.bookDao().getDownloadedBookCount(), database.bookDao().getFavouriteBookCount(),
                new BiFunction<Integer, Integer, BookCount>() {
                    @Override
                    public BookCount apply(Integer downloadedCount, Integer favouriteCount) {
                        return new BookCount(downloadedCount.intValue(), favouriteCount.intValue());
                    }
                });
    }
}
