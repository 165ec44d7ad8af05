/*
 * Implements NewsDao on a RoomDatabase against the news table. The constructor builds three
 * reusable write helpers: an insertion adapter, a deletion adapter and a shared delete-all
 * statement. Each write runs in its own transaction, which commits only if
 * setTransactionSuccessful is reached. Reads copy cursor rows column by column into News.
 * getFavouriteNews re-queries whenever the table changes, while getNewsById runs once per
 * subscription.
 */
package com.welvalix.dailynews.model;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class NewsDao_Impl implements NewsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<News> __insertionAdapterOfNews;

  private final EntityDeletionOrUpdateAdapter<News> __deletionAdapterOfNews;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public NewsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Uses INSERT OR REPLACE, so inserting a News whose id already exists overwrites that row
    // instead of failing; bind positions 1 to 6 must follow the column order in the query text.
    this.__insertionAdapterOfNews = new EntityInsertionAdapter<News>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `news`(`id`,`title`,`author`,`thumbnail`,`publishedDate`,`content`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, News value) {
        stmt.bindLong(1, value.id);
        // Each nullable string is bound as SQL NULL when absent, because bindString does not
        // accept null; id is a primitive long and needs no check.
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.author == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.author);
        }
        if (value.thumbnail == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.thumbnail);
        }
        if (value.publishedDate == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.publishedDate);
        }
        if (value.content == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.content);
        }
      }
    };
    // Matches rows by id alone, so the other fields of the News passed to delete play no part.
    this.__deletionAdapterOfNews = new EntityDeletionOrUpdateAdapter<News>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `news` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, News value) {
        stmt.bindLong(1, value.id);
      }
    };
    // A single compiled DELETE FROM news statement, shared across deleteAll calls through acquire
    // and release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM news";
        return _query;
      }
    };
  }

  @Override
  public Long insert(News news) {
    // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction rolls
    // the insert back; otherwise the new row id is returned, boxed as a Long.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfNews.insertAndReturnId(news);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(News news) {
    __db.beginTransaction();
    try {
      // A News whose id matches no row deletes nothing and raises no error; the affected-row count
      // from handle is discarded.
      __deletionAdapterOfNews.handle(news);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released in finally after the
    // transaction ends, so it goes back to the shared pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Flowable<List<News>> getFavouriteNews() {
    // Returns the highest ids first: stored ids 3, 7 and 5 come back as 7, 5, 3. The statement
    // serves every emission and is released only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM news ORDER BY id DESC", 0);
    // Naming the news table makes RxRoom run the callable again after any change to it, including
    // insert, delete and deleteAll above.
    return RxRoom.createFlowable(__db, new String[]{"news"}, new Callable<List<News>>() {
      @Override
      public List<News> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so
          // these names must match the table's columns.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
          final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbnail");
          final int _cursorIndexOfPublishedDate = _cursor.getColumnIndexOrThrow("publishedDate");
          final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
          final List<News> _result = new ArrayList<News>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final News _item;
            _item = new News();
            _item.id = _cursor.getLong(_cursorIndexOfId);
            _item.title = _cursor.getString(_cursorIndexOfTitle);
            _item.author = _cursor.getString(_cursorIndexOfAuthor);
            _item.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            _item.publishedDate = _cursor.getString(_cursorIndexOfPublishedDate);
            _item.content = _cursor.getString(_cursorIndexOfContent);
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
  public Single<News> getNewsById(long id) {
    // The id is bound only once here, so every subscription to the returned Single repeats the
    // lookup for that same id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM news WHERE id = ?", 1);
    _statement.bindLong(1, id);
    // Single.fromCallable runs the query when the Single is subscribed, not when this method is
    // called, and unlike the Flowable it does not emit again when the table changes.
    return Single.fromCallable(new Callable<News>() {
      @Override
      public News call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
          final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbnail");
          final int _cursorIndexOfPublishedDate = _cursor.getColumnIndexOrThrow("publishedDate");
          final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
          final News _result;
          // Only the first row is read; an empty cursor leaves the result null.
          if (_cursor.moveToFirst()) {
            _result = new News();
            _result.id = _cursor.getLong(_cursorIndexOfId);
            _result.title = _cursor.getString(_cursorIndexOfTitle);
            _result.author = _cursor.getString(_cursorIndexOfAuthor);
            _result.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            _result.publishedDate = _cursor.getString(_cursorIndexOfPublishedDate);
            _result.content = _cursor.getString(_cursorIndexOfContent);
          } else {
            _result = null;
          }
          // An empty result becomes an EmptyResultSetException, so the Single signals an error
          // instead of emitting null, which a Single cannot carry.
          if(_result == null) {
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
}
