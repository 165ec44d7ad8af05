/*
 * Maps rows of the SQLite table `book` to and from Book objects for the BookDao interface, on top
 * of one RoomDatabase. Insert, delete and update each run a prepared statement held by an adapter,
 * inside their own transaction, on the calling thread. Read methods bind their arguments into a
 * pooled RoomSQLiteQuery when called and then hand a Callable to RxJava. List queries go through
 * RxRoom, so they rerun and emit again whenever the book table changes; the single-book and count
 * queries run once per subscription. Each Callable opens a cursor, copies columns into new objects
 * and closes the cursor in a finally block, and the pooled query is released only when that
 * Callable is finalized.
 */
package com.welvalix.bookshelf.model;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds one database handle and three statement adapters, all created in the constructor and never
 * reassigned afterwards.
 */
@SuppressWarnings("unchecked")
public final class BookDao_Impl implements BookDao {
  /**
   * The handle used to open transactions for the write methods and to run the cursor query in
   * every read Callable.
   */
  private final RoomDatabase __db;

  /**
   * Used only by insert(); its statement writes all fifteen columns.
   */
  private final EntityInsertionAdapter<Book> __insertionAdapterOfBook;

  /**
   * Used only by delete(); its statement matches a row by id alone.
   */
  private final EntityDeletionOrUpdateAdapter<Book> __deletionAdapterOfBook;

  /**
   * Used only by update(); its statement rewrites all fifteen columns of the row whose id matches.
   */
  private final EntityDeletionOrUpdateAdapter<Book> __updateAdapterOfBook;

  /**
   * The adapters take the database passed in, so every statement runs against the same handle that
   * the transactions and queries use. Each adapter supplies its SQL in createQuery() and fills the
   * placeholders in bind().
   */
  public BookDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBook = new EntityInsertionAdapter<Book>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a Book whose id is still 0 is written
        // without that value instead of with id 0, while any other id is written as given. With OR
        // REPLACE, a row that already holds a conflicting key is replaced by the new one rather
        // than failing the insert.
        return "INSERT OR REPLACE INTO `book`(`id`,`title`,`detail`,`size`,`thumbnail`,`downloadPath`,`downloadDate`,`author`,`url`,`share`,`isFavourite`,`isDownload`,`idCategory`,`idAuthor`,`idBook`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Book value) {
        // Placeholder positions follow the column list in createQuery(): 1 is id, 2 to 10 are the
        // nine string columns and 11 to 15 the numeric ones. Changing the order on one side
        // without the other would write values into the wrong columns.
        stmt.bindLong(1, value.id);
        // A null string field is written as SQL NULL through bindNull, so a Book with no title
        // stores NULL rather than an empty string. The same pattern repeats for each nullable
        // column up to share.
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.detail == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.detail);
        }
        if (value.size == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.size);
        }
        if (value.thumbnail == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.thumbnail);
        }
        if (value.downloadPath == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.downloadPath);
        }
        if (value.downloadDate == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.downloadDate);
        }
        if (value.author == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.author);
        }
        if (value.url == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.url);
        }
        if (value.share == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.share);
        }
        // The flags and the three foreign ids are primitives, so they are bound unconditionally.
        // The flags store whatever integer they hold, but the read queries below match only the
        // value 1.
        stmt.bindLong(11, value.isFavourite);
        stmt.bindLong(12, value.isDownload);
        stmt.bindLong(13, value.idCategory);
        stmt.bindLong(14, value.idAuthor);
        stmt.bindLong(15, value.idBook);
      }
    };
    this.__deletionAdapterOfBook = new EntityDeletionOrUpdateAdapter<Book>(__db) {
      @Override
      public String createQuery() {
        // Only the id of the passed Book matters; its other fields are ignored, and a Book whose
        // id matches no row deletes nothing.
        return "DELETE FROM `book` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Book value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfBook = new EntityDeletionOrUpdateAdapter<Book>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT makes a constraint violation fail the statement with an exception
        // instead of skipping or replacing the row. The row to change is chosen by the sixteenth
        // placeholder, in the WHERE clause.
        return "UPDATE OR ABORT `book` SET `id` = ?,`title` = ?,`detail` = ?,`size` = ?,`thumbnail` = ?,`downloadPath` = ?,`downloadDate` = ?,`author` = ?,`url` = ?,`share` = ?,`isFavourite` = ?,`isDownload` = ?,`idCategory` = ?,`idAuthor` = ?,`idBook` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Book value) {
        // Positions 1 to 15 mirror the insert binding exactly, including the null handling for the
        // string columns.
        stmt.bindLong(1, value.id);
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.detail == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.detail);
        }
        if (value.size == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.size);
        }
        if (value.thumbnail == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.thumbnail);
        }
        if (value.downloadPath == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.downloadPath);
        }
        if (value.downloadDate == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.downloadDate);
        }
        if (value.author == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.author);
        }
        if (value.url == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.url);
        }
        if (value.share == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.share);
        }
        stmt.bindLong(11, value.isFavourite);
        stmt.bindLong(12, value.isDownload);
        stmt.bindLong(13, value.idCategory);
        stmt.bindLong(14, value.idAuthor);
        stmt.bindLong(15, value.idBook);
        // id is bound twice, as the new value at 1 and as the key at 16, so the update targets the
        // row whose id equals the Book's own id and leaves that id unchanged.
        stmt.bindLong(16, value.id);
      }
    };
  }

  /**
   * Returns the rowid that the adapter reports for the written row, boxed as a Long. Because OR
   * REPLACE removes a conflicting row, a duplicate key does not make this call fail.
   */
  @Override
  public Long insert(Book book) {
    // beginTransaction() is paired with endTransaction() in the finally block. setTransactionSuccessful() is reached only when the adapter call
    // returns without throwing. An exception skips setTransactionSuccessful() but still reaches endTransaction().
    __db.beginTransaction();
    try {
      Long _result = __insertionAdapterOfBook.insertAndReturnId(book);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Book book) {
    // The delete runs in its own transaction, so a throwing handle() leaves it unmarked as
    // successful and endTransaction() rolls it back. No count is returned, so a caller cannot tell
    // whether a row was removed.
    __db.beginTransaction();
    try {
      __deletionAdapterOfBook.handle(book);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows the UPDATE changed: 1 when a row with book.id exists and 0 when
   * none does. A result of 0 is the only signal that the Book was never stored.
   */
  @Override
  public int update(Book book) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // The adapter's int result is added to a counter that starts at 0, and it is returned only
      // after setTransactionSuccessful(). On an exception, nothing is returned and endTransaction() still runs.
      _total +=__updateAdapterOfBook.handle(book);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Emits the favourite books, highest id first, and emits a fresh list each time the book table
   * changes, because RxRoom watches the table names in the array passed to it.
   */
  @Override
  public io.reactivex.Flowable<List<Book>> getAllFavourites() {
    // isFavourite = 1 is an exact match. A row holding 2 or -1 is not listed, even though the
    // value is non-zero.
    final String _sql = "SELECT * FROM book WHERE isFavourite = 1 ORDER BY id DESC";
    // The query takes no arguments, so it is acquired with zero bind slots. The same statement
    // object is reused on every rerun of call().
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"book"}, new Callable<List<Book>>() {
      @Override
      public List<Book> call() throws Exception {
        // call() runs again for every emission, and each run opens a new cursor on the same
        // statement.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name on each run instead of being assumed from
          // SELECT *. If a column is missing, getColumnIndexOrThrow throws
          // IllegalArgumentException and the exception escapes call().
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfDetail = _cursor.getColumnIndexOrThrow("detail");
          final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
          final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbnail");
          final int _cursorIndexOfDownloadPath = _cursor.getColumnIndexOrThrow("downloadPath");
          final int _cursorIndexOfDownloadDate = _cursor.getColumnIndexOrThrow("downloadDate");
          final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
          final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
          final int _cursorIndexOfShare = _cursor.getColumnIndexOrThrow("share");
          final int _cursorIndexOfIsFavourite = _cursor.getColumnIndexOrThrow("isFavourite");
          final int _cursorIndexOfIsDownload = _cursor.getColumnIndexOrThrow("isDownload");
          final int _cursorIndexOfIdCategory = _cursor.getColumnIndexOrThrow("idCategory");
          final int _cursorIndexOfIdAuthor = _cursor.getColumnIndexOrThrow("idAuthor");
          final int _cursorIndexOfIdBook = _cursor.getColumnIndexOrThrow("idBook");
          // getCount() sizes the list to the number of matching rows. With no matching rows the
          // loop body never runs, and an empty list is emitted rather than an error.
          final List<Book> _result = new ArrayList<Book>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Book _item;
            _item = new Book();
            // The string getters return null for a NULL column. The numeric fields are read with
            // primitive getters and have no null check.
            _item.id = _cursor.getLong(_cursorIndexOfId);
            _item.title = _cursor.getString(_cursorIndexOfTitle);
            _item.detail = _cursor.getString(_cursorIndexOfDetail);
            _item.size = _cursor.getString(_cursorIndexOfSize);
            _item.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            _item.downloadPath = _cursor.getString(_cursorIndexOfDownloadPath);
            _item.downloadDate = _cursor.getString(_cursorIndexOfDownloadDate);
            _item.author = _cursor.getString(_cursorIndexOfAuthor);
            _item.url = _cursor.getString(_cursorIndexOfUrl);
            _item.share = _cursor.getString(_cursorIndexOfShare);
            _item.isFavourite = _cursor.getInt(_cursorIndexOfIsFavourite);
            _item.isDownload = _cursor.getInt(_cursorIndexOfIsDownload);
            _item.idCategory = _cursor.getLong(_cursorIndexOfIdCategory);
            _item.idAuthor = _cursor.getLong(_cursorIndexOfIdAuthor);
            _item.idBook = _cursor.getLong(_cursorIndexOfIdBook);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally releases the cursor even when a column lookup or a getter throws.
          _cursor.close();
        }
      }

      // The pooled statement is released only when this Callable is garbage collected. call() may
      // run again after every table change and still needs the statement, so releasing it any
      // earlier would hand its slots to another query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Works the same way as getAllFavourites but filters on isDownload = 1. A book can appear in
   * both lists, because the two flags are independent columns.
   */
  @Override
  public io.reactivex.Flowable<List<Book>> getAllDownloaded() {
    // As with the favourites filter, only the exact value 1 counts as downloaded.
    final String _sql = "SELECT * FROM book WHERE isDownload = 1 ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"book"}, new Callable<List<Book>>() {
      @Override
      public List<Book> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfDetail = _cursor.getColumnIndexOrThrow("detail");
          final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
          final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbnail");
          final int _cursorIndexOfDownloadPath = _cursor.getColumnIndexOrThrow("downloadPath");
          final int _cursorIndexOfDownloadDate = _cursor.getColumnIndexOrThrow("downloadDate");
          final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
          final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
          final int _cursorIndexOfShare = _cursor.getColumnIndexOrThrow("share");
          final int _cursorIndexOfIsFavourite = _cursor.getColumnIndexOrThrow("isFavourite");
          final int _cursorIndexOfIsDownload = _cursor.getColumnIndexOrThrow("isDownload");
          final int _cursorIndexOfIdCategory = _cursor.getColumnIndexOrThrow("idCategory");
          final int _cursorIndexOfIdAuthor = _cursor.getColumnIndexOrThrow("idAuthor");
          final int _cursorIndexOfIdBook = _cursor.getColumnIndexOrThrow("idBook");
          final List<Book> _result = new ArrayList<Book>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Book _item;
            _item = new Book();
            _item.id = _cursor.getLong(_cursorIndexOfId);
            _item.title = _cursor.getString(_cursorIndexOfTitle);
            _item.detail = _cursor.getString(_cursorIndexOfDetail);
            _item.size = _cursor.getString(_cursorIndexOfSize);
            _item.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            _item.downloadPath = _cursor.getString(_cursorIndexOfDownloadPath);
            _item.downloadDate = _cursor.getString(_cursorIndexOfDownloadDate);
            _item.author = _cursor.getString(_cursorIndexOfAuthor);
            _item.url = _cursor.getString(_cursorIndexOfUrl);
            _item.share = _cursor.getString(_cursorIndexOfShare);
            _item.isFavourite = _cursor.getInt(_cursorIndexOfIsFavourite);
            _item.isDownload = _cursor.getInt(_cursorIndexOfIsDownload);
            _item.idCategory = _cursor.getLong(_cursorIndexOfIdCategory);
            _item.idAuthor = _cursor.getLong(_cursorIndexOfIdAuthor);
            _item.idBook = _cursor.getLong(_cursorIndexOfIdBook);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * text is bound once, when this method is called, and every rerun of the query reuses that
   * binding. A new search therefore needs a new call and a new Flowable.
   */
  @Override
  public io.reactivex.Flowable<List<Book>> searchFavourites(String text) {
    // The pattern goes to LIKE unchanged, so any wildcards must already be in text. For example,
    // "%war%" matches any title containing war, while "war" matches only a title equal to it,
    // ignoring ASCII case under SQLite's default LIKE.
    final String _sql = "SELECT * FROM book WHERE isFavourite = 1 AND title LIKE ? ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null text is bound as NULL. title LIKE NULL is never true, so the list is empty rather
    // than unfiltered.
    if (text == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, text);
    }
    // The list is re-emitted whenever the book table changes, so toggling a book's favourite flag
    // adds it to or removes it from the results of an open search.
    return RxRoom.createFlowable(__db, new String[]{"book"}, new Callable<List<Book>>() {
      @Override
      public List<Book> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfDetail = _cursor.getColumnIndexOrThrow("detail");
          final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
          final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbnail");
          final int _cursorIndexOfDownloadPath = _cursor.getColumnIndexOrThrow("downloadPath");
          final int _cursorIndexOfDownloadDate = _cursor.getColumnIndexOrThrow("downloadDate");
          final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
          final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
          final int _cursorIndexOfShare = _cursor.getColumnIndexOrThrow("share");
          final int _cursorIndexOfIsFavourite = _cursor.getColumnIndexOrThrow("isFavourite");
          final int _cursorIndexOfIsDownload = _cursor.getColumnIndexOrThrow("isDownload");
          final int _cursorIndexOfIdCategory = _cursor.getColumnIndexOrThrow("idCategory");
          final int _cursorIndexOfIdAuthor = _cursor.getColumnIndexOrThrow("idAuthor");
          final int _cursorIndexOfIdBook = _cursor.getColumnIndexOrThrow("idBook");
          final List<Book> _result = new ArrayList<Book>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Book _item;
            _item = new Book();
            _item.id = _cursor.getLong(_cursorIndexOfId);
            _item.title = _cursor.getString(_cursorIndexOfTitle);
            _item.detail = _cursor.getString(_cursorIndexOfDetail);
            _item.size = _cursor.getString(_cursorIndexOfSize);
            _item.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            _item.downloadPath = _cursor.getString(_cursorIndexOfDownloadPath);
            _item.downloadDate = _cursor.getString(_cursorIndexOfDownloadDate);
            _item.author = _cursor.getString(_cursorIndexOfAuthor);
            _item.url = _cursor.getString(_cursorIndexOfUrl);
            _item.share = _cursor.getString(_cursorIndexOfShare);
            _item.isFavourite = _cursor.getInt(_cursorIndexOfIsFavourite);
            _item.isDownload = _cursor.getInt(_cursorIndexOfIsDownload);
            _item.idCategory = _cursor.getLong(_cursorIndexOfIdCategory);
            _item.idAuthor = _cursor.getLong(_cursorIndexOfIdAuthor);
            _item.idBook = _cursor.getLong(_cursorIndexOfIdBook);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Narrows the favourite search to the listed categories. categoryIds must not be null, because
   * its size() is read before any binding.
   */
  @Override
  public io.reactivex.Flowable<List<Book>> searchFavourites(List<Long> categoryIds, String text) {
    // The SQL is built at call time because the length of the IN list depends on the argument. For
    // categoryIds [3, 7] it becomes "... idCategory IN (?,?) AND title LIKE ? ORDER BY id DESC",
    // with 3 and 7 at positions 1 and 2 and text at 3.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM book WHERE isFavourite = 1 AND idCategory IN (");
    final int _inputSize = categoryIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND title LIKE ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ORDER BY id DESC");
    final String _sql = _stringBuilder.toString();
    // acquire gets one slot per category plus one for the pattern, which matches the number of
    // placeholders in _sql.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids are bound in list order. A null element is bound as NULL, and since idCategory IN (NULL)
    // is never true, that entry selects nothing.
    for (Long _item : categoryIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The pattern always takes the last slot, 1 + size, after all the category ids.
    _argIndex = 1 + _inputSize;
    if (text == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, text);
    }
    // As in the single-argument search, both the category ids and the pattern stay fixed for the
    // life of this Flowable, while the rows are re-read on each table change.
    return RxRoom.createFlowable(__db, new String[]{"book"}, new Callable<List<Book>>() {
      @Override
      public List<Book> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfDetail = _cursor.getColumnIndexOrThrow("detail");
          final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
          final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbnail");
          final int _cursorIndexOfDownloadPath = _cursor.getColumnIndexOrThrow("downloadPath");
          final int _cursorIndexOfDownloadDate = _cursor.getColumnIndexOrThrow("downloadDate");
          final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
          final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
          final int _cursorIndexOfShare = _cursor.getColumnIndexOrThrow("share");
          final int _cursorIndexOfIsFavourite = _cursor.getColumnIndexOrThrow("isFavourite");
          final int _cursorIndexOfIsDownload = _cursor.getColumnIndexOrThrow("isDownload");
          final int _cursorIndexOfIdCategory = _cursor.getColumnIndexOrThrow("idCategory");
          final int _cursorIndexOfIdAuthor = _cursor.getColumnIndexOrThrow("idAuthor");
          final int _cursorIndexOfIdBook = _cursor.getColumnIndexOrThrow("idBook");
          final List<Book> _result = new ArrayList<Book>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Book _item_1;
            _item_1 = new Book();
            _item_1.id = _cursor.getLong(_cursorIndexOfId);
            _item_1.title = _cursor.getString(_cursorIndexOfTitle);
            _item_1.detail = _cursor.getString(_cursorIndexOfDetail);
            _item_1.size = _cursor.getString(_cursorIndexOfSize);
            _item_1.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            _item_1.downloadPath = _cursor.getString(_cursorIndexOfDownloadPath);
            _item_1.downloadDate = _cursor.getString(_cursorIndexOfDownloadDate);
            _item_1.author = _cursor.getString(_cursorIndexOfAuthor);
            _item_1.url = _cursor.getString(_cursorIndexOfUrl);
            _item_1.share = _cursor.getString(_cursorIndexOfShare);
            _item_1.isFavourite = _cursor.getInt(_cursorIndexOfIsFavourite);
            _item_1.isDownload = _cursor.getInt(_cursorIndexOfIsDownload);
            _item_1.idCategory = _cursor.getLong(_cursorIndexOfIdCategory);
            _item_1.idAuthor = _cursor.getLong(_cursorIndexOfIdAuthor);
            _item_1.idBook = _cursor.getLong(_cursorIndexOfIdBook);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * The downloaded counterpart of searchFavourites(String): the same binding, wildcard and null
   * rules, filtered on isDownload = 1.
   */
  @Override
  public io.reactivex.Flowable<List<Book>> searchDownloaded(String text) {
    // text must carry its own wildcards here as well; a null text gives an empty list.
    final String _sql = "SELECT * FROM book WHERE isDownload = 1 AND title LIKE ? ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (text == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, text);
    }
    return RxRoom.createFlowable(__db, new String[]{"book"}, new Callable<List<Book>>() {
      @Override
      public List<Book> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfDetail = _cursor.getColumnIndexOrThrow("detail");
          final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
          final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbnail");
          final int _cursorIndexOfDownloadPath = _cursor.getColumnIndexOrThrow("downloadPath");
          final int _cursorIndexOfDownloadDate = _cursor.getColumnIndexOrThrow("downloadDate");
          final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
          final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
          final int _cursorIndexOfShare = _cursor.getColumnIndexOrThrow("share");
          final int _cursorIndexOfIsFavourite = _cursor.getColumnIndexOrThrow("isFavourite");
          final int _cursorIndexOfIsDownload = _cursor.getColumnIndexOrThrow("isDownload");
          final int _cursorIndexOfIdCategory = _cursor.getColumnIndexOrThrow("idCategory");
          final int _cursorIndexOfIdAuthor = _cursor.getColumnIndexOrThrow("idAuthor");
          final int _cursorIndexOfIdBook = _cursor.getColumnIndexOrThrow("idBook");
          final List<Book> _result = new ArrayList<Book>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Book _item;
            _item = new Book();
            _item.id = _cursor.getLong(_cursorIndexOfId);
            _item.title = _cursor.getString(_cursorIndexOfTitle);
            _item.detail = _cursor.getString(_cursorIndexOfDetail);
            _item.size = _cursor.getString(_cursorIndexOfSize);
            _item.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            _item.downloadPath = _cursor.getString(_cursorIndexOfDownloadPath);
            _item.downloadDate = _cursor.getString(_cursorIndexOfDownloadDate);
            _item.author = _cursor.getString(_cursorIndexOfAuthor);
            _item.url = _cursor.getString(_cursorIndexOfUrl);
            _item.share = _cursor.getString(_cursorIndexOfShare);
            _item.isFavourite = _cursor.getInt(_cursorIndexOfIsFavourite);
            _item.isDownload = _cursor.getInt(_cursorIndexOfIsDownload);
            _item.idCategory = _cursor.getLong(_cursorIndexOfIdCategory);
            _item.idAuthor = _cursor.getLong(_cursorIndexOfIdAuthor);
            _item.idBook = _cursor.getLong(_cursorIndexOfIdBook);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public io.reactivex.Flowable<List<Book>> searchDownloaded(List<Long> categoryIds, String text) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM book WHERE isDownload = 1 AND idCategory IN (");
    final int _inputSize = categoryIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND title LIKE ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ORDER BY id DESC");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Position i of the list is bound at slot i + 1. For [5] the id goes to slot 1 and the pattern
    // to slot 2.
    for (Long _item : categoryIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    _argIndex = 1 + _inputSize;
    if (text == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, text);
    }
    return RxRoom.createFlowable(__db, new String[]{"book"}, new Callable<List<Book>>() {
      @Override
      public List<Book> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfDetail = _cursor.getColumnIndexOrThrow("detail");
          final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
          final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbnail");
          final int _cursorIndexOfDownloadPath = _cursor.getColumnIndexOrThrow("downloadPath");
          final int _cursorIndexOfDownloadDate = _cursor.getColumnIndexOrThrow("downloadDate");
          final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
          final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
          final int _cursorIndexOfShare = _cursor.getColumnIndexOrThrow("share");
          final int _cursorIndexOfIsFavourite = _cursor.getColumnIndexOrThrow("isFavourite");
          final int _cursorIndexOfIsDownload = _cursor.getColumnIndexOrThrow("isDownload");
          final int _cursorIndexOfIdCategory = _cursor.getColumnIndexOrThrow("idCategory");
          final int _cursorIndexOfIdAuthor = _cursor.getColumnIndexOrThrow("idAuthor");
          final int _cursorIndexOfIdBook = _cursor.getColumnIndexOrThrow("idBook");
          final List<Book> _result = new ArrayList<Book>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Book _item_1;
            _item_1 = new Book();
            _item_1.id = _cursor.getLong(_cursorIndexOfId);
            _item_1.title = _cursor.getString(_cursorIndexOfTitle);
            _item_1.detail = _cursor.getString(_cursorIndexOfDetail);
            _item_1.size = _cursor.getString(_cursorIndexOfSize);
            _item_1.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            _item_1.downloadPath = _cursor.getString(_cursorIndexOfDownloadPath);
            _item_1.downloadDate = _cursor.getString(_cursorIndexOfDownloadDate);
            _item_1.author = _cursor.getString(_cursorIndexOfAuthor);
            _item_1.url = _cursor.getString(_cursorIndexOfUrl);
            _item_1.share = _cursor.getString(_cursorIndexOfShare);
            _item_1.isFavourite = _cursor.getInt(_cursorIndexOfIsFavourite);
            _item_1.isDownload = _cursor.getInt(_cursorIndexOfIsDownload);
            _item_1.idCategory = _cursor.getLong(_cursorIndexOfIdCategory);
            _item_1.idAuthor = _cursor.getLong(_cursorIndexOfIdAuthor);
            _item_1.idBook = _cursor.getLong(_cursorIndexOfIdBook);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Looks the book up by idBook, not by the row key id, and emits once per subscription. Unlike
   * the list queries, it does not re-emit when the table changes.
   */
  @Override
  public Single<Book> getBookById(long id) {
    final String _sql = "SELECT * FROM book WHERE idBook = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // id is a primitive, so it is always bound with bindLong and there is no NULL case.
    _statement.bindLong(_argIndex, id);
    // Single.fromCallable runs call() again for each subscription, and each run reuses the
    // statement bound above.
    return Single.fromCallable(new Callable<Book>() {
      @Override
      public Book call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfDetail = _cursor.getColumnIndexOrThrow("detail");
          final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
          final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbnail");
          final int _cursorIndexOfDownloadPath = _cursor.getColumnIndexOrThrow("downloadPath");
          final int _cursorIndexOfDownloadDate = _cursor.getColumnIndexOrThrow("downloadDate");
          final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
          final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
          final int _cursorIndexOfShare = _cursor.getColumnIndexOrThrow("share");
          final int _cursorIndexOfIsFavourite = _cursor.getColumnIndexOrThrow("isFavourite");
          final int _cursorIndexOfIsDownload = _cursor.getColumnIndexOrThrow("isDownload");
          final int _cursorIndexOfIdCategory = _cursor.getColumnIndexOrThrow("idCategory");
          final int _cursorIndexOfIdAuthor = _cursor.getColumnIndexOrThrow("idAuthor");
          final int _cursorIndexOfIdBook = _cursor.getColumnIndexOrThrow("idBook");
          final Book _result;
          // Only the first row is read. If several rows share the same idBook, the rest are
          // ignored, and which row comes first is not fixed because the query has no ORDER BY.
          if(_cursor.moveToFirst()) {
            _result = new Book();
            _result.id = _cursor.getLong(_cursorIndexOfId);
            _result.title = _cursor.getString(_cursorIndexOfTitle);
            _result.detail = _cursor.getString(_cursorIndexOfDetail);
            _result.size = _cursor.getString(_cursorIndexOfSize);
            _result.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            _result.downloadPath = _cursor.getString(_cursorIndexOfDownloadPath);
            _result.downloadDate = _cursor.getString(_cursorIndexOfDownloadDate);
            _result.author = _cursor.getString(_cursorIndexOfAuthor);
            _result.url = _cursor.getString(_cursorIndexOfUrl);
            _result.share = _cursor.getString(_cursorIndexOfShare);
            _result.isFavourite = _cursor.getInt(_cursorIndexOfIsFavourite);
            _result.isDownload = _cursor.getInt(_cursorIndexOfIsDownload);
            _result.idCategory = _cursor.getLong(_cursorIndexOfIdCategory);
            _result.idAuthor = _cursor.getLong(_cursorIndexOfIdAuthor);
            _result.idBook = _cursor.getLong(_cursorIndexOfIdBook);
          } else {
            _result = null;
          }
          // A missing book surfaces as the EmptyResultSetException rather than a null Book, so callers must
          // handle the error path for an unknown idBook.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns an Observable rather than a Flowable but, like the list queries above, reruns on every
   * change to the book table. The rows come back in no particular order.
   */
  @Override
  public Observable<List<Book>> getBooksInPublicDirectory(String folderPath) {
    // folderPath is the whole LIKE pattern, so to get every book under a folder the caller must
    // append % itself. For example, "/books/%" matches "/books/a.pdf" and "/books/sub/b.pdf". An
    // underscore in the path also acts as a one-character wildcard.
    final String _sql = "SELECT * FROM book WHERE downloadPath LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null folderPath matches nothing. A book whose downloadPath is NULL never matches any
    // pattern either.
    if (folderPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderPath);
    }
    return RxRoom.createObservable(__db, new String[]{"book"}, new Callable<List<Book>>() {
      @Override
      public List<Book> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfDetail = _cursor.getColumnIndexOrThrow("detail");
          final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
          final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbnail");
          final int _cursorIndexOfDownloadPath = _cursor.getColumnIndexOrThrow("downloadPath");
          final int _cursorIndexOfDownloadDate = _cursor.getColumnIndexOrThrow("downloadDate");
          final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
          final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
          final int _cursorIndexOfShare = _cursor.getColumnIndexOrThrow("share");
          final int _cursorIndexOfIsFavourite = _cursor.getColumnIndexOrThrow("isFavourite");
          final int _cursorIndexOfIsDownload = _cursor.getColumnIndexOrThrow("isDownload");
          final int _cursorIndexOfIdCategory = _cursor.getColumnIndexOrThrow("idCategory");
          final int _cursorIndexOfIdAuthor = _cursor.getColumnIndexOrThrow("idAuthor");
          final int _cursorIndexOfIdBook = _cursor.getColumnIndexOrThrow("idBook");
          final List<Book> _result = new ArrayList<Book>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Book _item;
            _item = new Book();
            _item.id = _cursor.getLong(_cursorIndexOfId);
            _item.title = _cursor.getString(_cursorIndexOfTitle);
            _item.detail = _cursor.getString(_cursorIndexOfDetail);
            _item.size = _cursor.getString(_cursorIndexOfSize);
            _item.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            _item.downloadPath = _cursor.getString(_cursorIndexOfDownloadPath);
            _item.downloadDate = _cursor.getString(_cursorIndexOfDownloadDate);
            _item.author = _cursor.getString(_cursorIndexOfAuthor);
            _item.url = _cursor.getString(_cursorIndexOfUrl);
            _item.share = _cursor.getString(_cursorIndexOfShare);
            _item.isFavourite = _cursor.getInt(_cursorIndexOfIsFavourite);
            _item.isDownload = _cursor.getInt(_cursorIndexOfIsDownload);
            _item.idCategory = _cursor.getLong(_cursorIndexOfIdCategory);
            _item.idAuthor = _cursor.getLong(_cursorIndexOfIdAuthor);
            _item.idBook = _cursor.getLong(_cursorIndexOfIdBook);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Reads only idBook, at cursor position 0 because it is the sole selected column, and re-emits
   * on table changes. The ids come in no particular order.
   */
  @Override
  public io.reactivex.Flowable<List<Long>> getDownloadedBookIds() {
    final String _sql = "SELECT idBook FROM book WHERE isDownload = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"book"}, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Long _item;
            // A NULL idBook becomes a null element in the list rather than a number, so consumers
            // of the list may meet null entries.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getLong(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Counts with the same LIKE rule as getBooksInPublicDirectory, once per subscription, and does
   * not rerun when the table changes.
   */
  @Override
  public Single<Integer> getBookCountInPublicDirectory(String folderPath) {
    // COUNT(*) yields one row even when nothing matches, so a folder with no books gives 0 rather
    // than the EmptyResultSetException below.
    final String _sql = "SELECT COUNT(*) FROM book WHERE downloadPath LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (folderPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderPath);
    }
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            // The count is read as a boxed Integer through an isNull check, which maps NULL to
            // null. Only a missing or NULL first row reaches the exception.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Uses the same isFavourite = 1 filter as getAllFavourites, but emits a single count per
   * subscription instead of a live list.
   */
  @Override
  public Single<Integer> getFavouriteBookCount() {
    final String _sql = "SELECT COUNT(*) FROM book WHERE isFavourite = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          // A table with no favourites still returns one row holding 0, so this branch is taken
          // and the result is 0.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Uses the same isDownload = 1 filter as getAllDownloaded and getDownloadedBookIds. A row with a
   * NULL idBook is still counted here, and it appears as a null entry in the id list.
   */
  @Override
  public Single<Integer> getDownloadedBookCount() {
    final String _sql = "SELECT COUNT(*) FROM book WHERE isDownload = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As in every query in this class, the statement goes back to the pool only when this
      // Callable is collected, so subscribing to the Single again reuses the same statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
