/*
 * Implements CategoryDao over a RoomDatabase. insertAll writes a batch inside one transaction
 * through an INSERT OR REPLACE adapter. getAllList queries synchronously on the caller's thread.
 * The three Flowable methods wrap the same cursor-to-Category mapping in a Callable, which
 * RxRoom.createFlowable runs again whenever a listed table changes. Each method acquires a
 * RoomSQLiteQuery from a pool. The synchronous one releases it in finally, while the Flowable ones
 * keep it for reruns and release it only in finalize.
 */
package com.welvalix.bookshelf.model;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class CategoryDao_Impl implements CategoryDao {
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insertAll call.
   */
  private final EntityInsertionAdapter<Category> __insertionAdapterOfCategory;

  public CategoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCategory = new EntityInsertionAdapter<Category>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row with an existing id overwrite the old one, so duplicate ids in
        // one list leave the last one written.
        return "INSERT OR REPLACE INTO `category`(`id`,`english`,`myanmar`,`bookCount`,`createdDate`,`_order`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Category value) {
        // Placeholder numbers 1 to 6 follow the column order in createQuery. The string fields are
        // null-checked because bindString does not accept null.
        stmt.bindLong(1, value.id);
        if (value.english == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.english);
        }
        if (value.myanmar == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.myanmar);
        }
        stmt.bindLong(4, value.bookCount);
        if (value.createdDate == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.createdDate);
        }
        stmt.bindLong(6, value._order);
      }
    };
  }

  @Override
  public void insertAll(List<Category> categories) {
    // Runs the batch in one transaction, so an exception from any row leaves none of them
    // committed.
    __db.beginTransaction();
    // The finally call runs even when insert throws and setTransactionSuccessful() is skipped.
    try {
      __insertionAdapterOfCategory.insert(categories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Category> getAllList() {
    final String _sql = "SELECT * FROM category ORDER BY _order ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs on the caller's thread with no observation, unlike the Flowable variants.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each column index is looked up by name once, before the loop; a missing column throws
      // here.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfEnglish = _cursor.getColumnIndexOrThrow("english");
      final int _cursorIndexOfMyanmar = _cursor.getColumnIndexOrThrow("myanmar");
      final int _cursorIndexOfBookCount = _cursor.getColumnIndexOrThrow("bookCount");
      final int _cursorIndexOfCreatedDate = _cursor.getColumnIndexOrThrow("createdDate");
      final int _cursorIndexOf_order = _cursor.getColumnIndexOrThrow("_order");
      // The list is presized to the row count, so adding rows never has to grow it.
      final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Category _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpEnglish;
        _tmpEnglish = _cursor.getString(_cursorIndexOfEnglish);
        final String _tmpMyanmar;
        _tmpMyanmar = _cursor.getString(_cursorIndexOfMyanmar);
        // The constructor takes (id, myanmar, english), which differs from the column order. The
        // empty createdDate it sets is replaced two lines below.
        _item = new Category(_tmpId,_tmpMyanmar,_tmpEnglish);
        _item.bookCount = _cursor.getInt(_cursorIndexOfBookCount);
        _item.createdDate = _cursor.getString(_cursorIndexOfCreatedDate);
        _item._order = _cursor.getInt(_cursorIndexOf_order);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the query object to the shared pool even when mapping throws.
      _statement.release();
    }
  }

  @Override
  public io.reactivex.Flowable<List<Category>> getAllFlowable() {
    final String _sql = "SELECT * FROM category ORDER BY _order ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Callable runs on subscribe and again whenever the category table changes. The statement
    // is reused on each run, so it is not released here.
    return RxRoom.createFlowable(__db, new String[]{"category"}, new Callable<List<Category>>() {
      @Override
      public List<Category> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfEnglish = _cursor.getColumnIndexOrThrow("english");
          final int _cursorIndexOfMyanmar = _cursor.getColumnIndexOrThrow("myanmar");
          final int _cursorIndexOfBookCount = _cursor.getColumnIndexOrThrow("bookCount");
          final int _cursorIndexOfCreatedDate = _cursor.getColumnIndexOrThrow("createdDate");
          final int _cursorIndexOf_order = _cursor.getColumnIndexOrThrow("_order");
          final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Category _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpEnglish;
            _tmpEnglish = _cursor.getString(_cursorIndexOfEnglish);
            final String _tmpMyanmar;
            _tmpMyanmar = _cursor.getString(_cursorIndexOfMyanmar);
            _item = new Category(_tmpId,_tmpMyanmar,_tmpEnglish);
            _item.bookCount = _cursor.getInt(_cursorIndexOfBookCount);
            _item.createdDate = _cursor.getString(_cursorIndexOfCreatedDate);
            _item._order = _cursor.getInt(_cursorIndexOf_order);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is released only when the Callable is garbage collected, because each
        // rerun still needs it.
        _statement.release();
      }
    });
  }

  @Override
  public io.reactivex.Flowable<List<Category>> getDownloadedBookCategories() {
    // The join keeps only categories that have at least one downloaded book. bookCount is the
    // per-category count, not the stored column; for example, three downloaded books in category 2
    // give one row with id 2 and bookCount 3.
    final String _sql = "SELECT c.id, c.english, c.myanmar, c.createdDate, c._order, COUNT(b.idCategory) AS bookCount FROM category c, book b WHERE c.id = b.idCategory AND isDownload = 1 GROUP BY b.idCategory ORDER BY c._order ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watching both tables makes the counts refresh when a book's download flag changes, as well
    // as when categories change.
    return RxRoom.createFlowable(__db, new String[]{"category","book"}, new Callable<List<Category>>() {
      @Override
      public List<Category> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfEnglish = _cursor.getColumnIndexOrThrow("english");
          final int _cursorIndexOfMyanmar = _cursor.getColumnIndexOrThrow("myanmar");
          final int _cursorIndexOfCreatedDate = _cursor.getColumnIndexOrThrow("createdDate");
          final int _cursorIndexOf_order = _cursor.getColumnIndexOrThrow("_order");
          // This index points at the COUNT alias from the query, not at the table's stored
          // bookCount column.
          final int _cursorIndexOfBookCount = _cursor.getColumnIndexOrThrow("bookCount");
          final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Category _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpEnglish;
            _tmpEnglish = _cursor.getString(_cursorIndexOfEnglish);
            final String _tmpMyanmar;
            _tmpMyanmar = _cursor.getString(_cursorIndexOfMyanmar);
            _item = new Category(_tmpId,_tmpMyanmar,_tmpEnglish);
            _item.createdDate = _cursor.getString(_cursorIndexOfCreatedDate);
            _item._order = _cursor.getInt(_cursorIndexOf_order);
            _item.bookCount = _cursor.getInt(_cursorIndexOfBookCount);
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
  public io.reactivex.Flowable<List<Category>> getFavouriteBookCategories() {
    // Same shape as getDownloadedBookCategories, but it counts books with isFavourite = 1.
    final String _sql = "SELECT c.id, c.english, c.myanmar, c.createdDate, c._order, COUNT(b.idCategory) AS bookCount FROM category c, book b WHERE c.id = b.idCategory AND isFavourite = 1 GROUP BY b.idCategory ORDER BY c._order ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watching the book table as well makes the counts refresh when a favourite is toggled.
    return RxRoom.createFlowable(__db, new String[]{"category","book"}, new Callable<List<Category>>() {
      @Override
      public List<Category> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfEnglish = _cursor.getColumnIndexOrThrow("english");
          final int _cursorIndexOfMyanmar = _cursor.getColumnIndexOrThrow("myanmar");
          final int _cursorIndexOfCreatedDate = _cursor.getColumnIndexOrThrow("createdDate");
          final int _cursorIndexOf_order = _cursor.getColumnIndexOrThrow("_order");
          final int _cursorIndexOfBookCount = _cursor.getColumnIndexOrThrow("bookCount");
          final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Category _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpEnglish;
            _tmpEnglish = _cursor.getString(_cursorIndexOfEnglish);
            final String _tmpMyanmar;
            _tmpMyanmar = _cursor.getString(_cursorIndexOfMyanmar);
            _item = new Category(_tmpId,_tmpMyanmar,_tmpEnglish);
            _item.createdDate = _cursor.getString(_cursorIndexOfCreatedDate);
            _item._order = _cursor.getInt(_cursorIndexOf_order);
            _item.bookCount = _cursor.getInt(_cursorIndexOfBookCount);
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
}
