/*
 * Supplies the concrete database: the open helper that creates, checks and migrates the four
 * tables, the invalidation tracker that watches them, table clearing and the lazily made DAOs. On
 * open, RoomOpenHelper checks the stored identity hash, runs createAllTables and onCreate for a
 * new file or the builder's migrations for an older version, and then runs onValidateSchema. That
 * validation must describe exactly the tables that createAllTables and the migrations make, or the
 * database will not open. onOpen then hands the database to the base class and starts the
 * invalidation tracker.
 */
package com.welvalix.bookshelf.utils;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.welvalix.bookshelf.model.BookDao;
import com.welvalix.bookshelf.model.BookDao_Impl;
import com.welvalix.bookshelf.model.CategoryDao;
import com.welvalix.bookshelf.model.CategoryDao_Impl;
import com.welvalix.dailynews.model.NewsCategoryDao;
import com.welvalix.dailynews.model.NewsCategoryDao_Impl;
import com.welvalix.dailynews.model.NewsDao;
import com.welvalix.dailynews.model.NewsDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Written by hand in the shape that Room 2.2.5's annotation processor generates for
 * BookshelfDatabase. The tables follow the columns that the DAO _Impl classes read and write; news
 * and newscategories are defined as AppComponent's 2 to 3 migration creates them.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BookshelfDatabase_Impl extends BookshelfDatabase {
    // Written into room_master_table on create and given twice to RoomOpenHelper below; a stored
    // hash that differs from it makes opening fail, so this value and the table definitions have
    // to change together.
    private static final String IDENTITY_HASH = "827834a05c60a37991e313de6e3d2e95";

    // Each DAO field is volatile for the double-checked creation in its accessor: a thread that
    // sees the field non-null outside the lock also sees a fully built DAO.
    private volatile BookDao _bookDao;

    private volatile CategoryDao _categoryDao;

    private volatile NewsDao _newsDao;

    private volatile NewsCategoryDao _newsCategoryDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
        // The 3 is the schema version: a file already at 3 opens directly, while a file at 2 needs
        // the builder's 2-to-3 migration before validation runs.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // book's id is the only AUTOINCREMENT key, so SQLite never hands a deleted book's
                // id to a new row; its text columns accept null while the flag and id columns are
                // NOT NULL integers.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `book` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `detail` TEXT, `size` TEXT, `thumbnail` TEXT, `downloadPath` TEXT, `downloadDate` TEXT, `author` TEXT, `url` TEXT, `share` TEXT, `isFavourite` INTEGER NOT NULL, `isDownload` INTEGER NOT NULL, `idCategory` INTEGER NOT NULL, `idAuthor` INTEGER NOT NULL, `idBook` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `category` (`id` INTEGER NOT NULL, `english` TEXT, `myanmar` TEXT, `bookCount` INTEGER NOT NULL, `createdDate` TEXT, `_order` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Every news and newscategories column is NOT NULL, unlike book and category;
                // onValidateSchema checks these flags, so the migration must create the columns
                // the same way.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `news` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `author` TEXT NOT NULL, `thumbnail` TEXT NOT NULL, `publishedDate` TEXT NOT NULL, `content` TEXT NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `newscategories` (`id` INTEGER NOT NULL, `category` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // The master table holds one row with the identity hash; INSERT OR REPLACE keeps
                // it a single row however often this runs.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // room_master_table is left in place; when Room rebuilds the file instead of
                // migrating it calls this and then createAllTables, which rewrites the hash row.
                _db.execSQL("DROP TABLE IF EXISTS `book`");
                _db.execSQL("DROP TABLE IF EXISTS `category`");
                _db.execSQL("DROP TABLE IF EXISTS `news`");
                _db.execSQL("DROP TABLE IF EXISTS `newscategories`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // A new install gets the news categories that an upgrade from version 2 gets: the
                // 2 to 3 migration that the builder was given runs once more here. Its CREATE TABLE
                // statements find the tables made above and leave them as they are; its inserts
                // fill newscategories.
                List<Migration> _newsCategoryMigrations = configuration.migrationContainer.findMigrationPath(2, 3);
                // findMigrationPath returns null when the builder has no route from 2 to 3;
                // newscategories then stays empty on a new install.
                if (_newsCategoryMigrations != null) {
                    for (Migration _migration : _newsCategoryMigrations) {
                        _migration.migrate(_db);
                    }
                }
                // The builder's callbacks run after the categories are inserted, so their onCreate
                // already finds them.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before the tracker starts, because the tracker and every later
                // query work on this open database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes Room's FTS sync triggers before migrating; these tables have no FTS
                // entities, so there are none to remove and onPostMigrate has nothing to rebuild.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each Column gives name, SQL type, NOT NULL, position in the primary key (1 for
                // id, 0 for the rest), default value and origin; each must agree with the CREATE
                // TABLE statement above.
                final HashMap<String, TableInfo.Column> _columnsBook = new HashMap<String, TableInfo.Column>(15);
                _columnsBook.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBook.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBook.put("detail", new TableInfo.Column("detail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBook.put("size", new TableInfo.Column("size", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBook.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBook.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBook.put("downloadDate", new TableInfo.Column("downloadDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBook.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBook.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBook.put("share", new TableInfo.Column("share", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBook.put("isFavourite", new TableInfo.Column("isFavourite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBook.put("isDownload", new TableInfo.Column("isDownload", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBook.put("idCategory", new TableInfo.Column("idCategory", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBook.put("idAuthor", new TableInfo.Column("idAuthor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBook.put("idBook", new TableInfo.Column("idBook", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final TableInfo _infoBook = new TableInfo("book", _columnsBook, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                final TableInfo _existingBook = TableInfo.read(_db, "book");
                // TableInfo.read describes the table as the file has it; if, say, book on a device
                // lacked idBook, equals fails, this result carries both descriptions, and
                // RoomOpenHelper throws with that text so the database does not open.
                if (!_infoBook.equals(_existingBook)) {
                    return new RoomOpenHelper.ValidationResult(false, "book(com.welvalix.bookshelf.model.Book).\n"
                            + " Expected:\n" + _infoBook + "\n"
                            + " Found:\n" + _existingBook);
                }
                final HashMap<String, TableInfo.Column> _columnsCategory = new HashMap<String, TableInfo.Column>(6);
                _columnsCategory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCategory.put("english", new TableInfo.Column("english", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCategory.put("myanmar", new TableInfo.Column("myanmar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCategory.put("bookCount", new TableInfo.Column("bookCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCategory.put("createdDate", new TableInfo.Column("createdDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCategory.put("_order", new TableInfo.Column("_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final TableInfo _infoCategory = new TableInfo("category", _columnsCategory, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                final TableInfo _existingCategory = TableInfo.read(_db, "category");
                if (!_infoCategory.equals(_existingCategory)) {
                    return new RoomOpenHelper.ValidationResult(false, "category(com.welvalix.bookshelf.model.Category).\n"
                            + " Expected:\n" + _infoCategory + "\n"
                            + " Found:\n" + _existingCategory);
                }
                final HashMap<String, TableInfo.Column> _columnsNews = new HashMap<String, TableInfo.Column>(6);
                _columnsNews.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                // notNull is true for every news column, matching its NOT NULL in createAllTables;
                // a news table whose title allowed null would fail this check.
                _columnsNews.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNews.put("author", new TableInfo.Column("author", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNews.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNews.put("publishedDate", new TableInfo.Column("publishedDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNews.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final TableInfo _infoNews = new TableInfo("news", _columnsNews, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                final TableInfo _existingNews = TableInfo.read(_db, "news");
                if (!_infoNews.equals(_existingNews)) {
                    return new RoomOpenHelper.ValidationResult(false, "news(com.welvalix.dailynews.model.News).\n"
                            + " Expected:\n" + _infoNews + "\n"
                            + " Found:\n" + _existingNews);
                }
                final HashMap<String, TableInfo.Column> _columnsNewscategories = new HashMap<String, TableInfo.Column>(2);
                _columnsNewscategories.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNewscategories.put("category", new TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final TableInfo _infoNewscategories = new TableInfo("newscategories", _columnsNewscategories, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                final TableInfo _existingNewscategories = TableInfo.read(_db, "newscategories");
                if (!_infoNewscategories.equals(_existingNewscategories)) {
                    return new RoomOpenHelper.ValidationResult(false, "newscategories(com.welvalix.dailynews.model.NewsCategory).\n"
                            + " Expected:\n" + _infoNewscategories + "\n"
                            + " Found:\n" + _existingNewscategories);
                }
                // Reached only when all four tables match; the checks above stop at the first
                // table that differs.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        // The file name comes from the builder; a null name, as from an in-memory builder, gives a
        // database with no file.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The builder's factory makes the helper, and the callback above drives creating,
        // upgrading and opening through it.
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because there are no FTS or view tables; the four names listed are
        // the tables whose changes the tracker reports to observers.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "book", "category", "news", "newscategories");
    }

    @Override
    public void clearAllTables() {
        // Deleting rows does disk work, so a call on the main thread fails here.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Going through the base class lets the invalidation tracker see these deletes and
            // notify observers once the transaction ends.
            super.beginTransaction();
            // All four deletes commit together; if one throws, setTransactionSuccessful is skipped
            // and none of them stays.
            _db.execSQL("DELETE FROM `book`");
            _db.execSQL("DELETE FROM `category`");
            _db.execSQL("DELETE FROM `news`");
            _db.execSQL("DELETE FROM `newscategories`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint runs after the transaction ends, so the deletes move from the
            // write-ahead log into the main file.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction; when this call sits within an outer
            // transaction, endTransaction above leaves it open and the vacuum is skipped.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public BookDao bookDao() {
        // The first check skips the lock once the DAO exists; the second, inside the lock, stops
        // two threads that both saw null from making two DAOs.
        if (_bookDao != null) {
            return _bookDao;
        }
        synchronized (this) {
            if (_bookDao == null) {
                _bookDao = new BookDao_Impl(this);
            }
            return _bookDao;
        }
    }

    @Override
    public CategoryDao categoryDao() {
        if (_categoryDao != null) {
            return _categoryDao;
        }
        synchronized (this) {
            if (_categoryDao == null) {
                _categoryDao = new CategoryDao_Impl(this);
            }
            return _categoryDao;
        }
    }

    @Override
    public NewsDao newsDao() {
        if (_newsDao != null) {
            return _newsDao;
        }
        synchronized (this) {
            if (_newsDao == null) {
                _newsDao = new NewsDao_Impl(this);
            }
            return _newsDao;
        }
    }

    @Override
    public NewsCategoryDao newsCategoryDao() {
        if (_newsCategoryDao != null) {
            return _newsCategoryDao;
        }
        synchronized (this) {
            if (_newsCategoryDao == null) {
                _newsCategoryDao = new NewsCategoryDao_Impl(this);
            }
            return _newsCategoryDao;
        }
    }
}
