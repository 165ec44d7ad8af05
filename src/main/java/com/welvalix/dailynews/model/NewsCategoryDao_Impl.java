/*
 * Implements NewsCategoryDao on a RoomDatabase by reading the newscategories table into
 * NewsCategory objects. getNewsCategories returns a Flowable from RxRoom that runs the callable
 * again whenever the newscategories table is invalidated. Each run opens a cursor over the same
 * prepared query, copies every row, and closes the cursor.
 */
package com.welvalix.dailynews.model;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class NewsCategoryDao_Impl implements NewsCategoryDao {
  private final RoomDatabase __db;

  public NewsCategoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public Flowable<List<NewsCategory>> getNewsCategories() {
    // The statement is acquired once and shared by every emission of the Flowable, so it is
    // released only in finalize, once the callable itself is collected.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM newscategories ORDER BY id ASC", 0);
    return RxRoom.createFlowable(__db, new String[]{"newscategories"}, new Callable<List<NewsCategory>>() {
      @Override
      public List<NewsCategory> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
          // Sizing the list to the row count avoids regrowth; an empty table yields an empty list,
          // not null, and the finally block closes the cursor even when a column lookup throws.
          final List<NewsCategory> _result = new ArrayList<NewsCategory>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NewsCategory _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            _item = new NewsCategory(_tmpId,_tmpCategory);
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
