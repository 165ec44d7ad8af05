/*
 * Declares the four DAO accessors; BookshelfDatabase_Impl builds each DAO on its first call and
 * returns that same object afterwards, so callers may ask for a DAO as often as they like.
 */
package com.welvalix.bookshelf.utils;

import androidx.room.RoomDatabase;

import com.welvalix.bookshelf.model.BookDao;
import com.welvalix.bookshelf.model.CategoryDao;
import com.welvalix.dailynews.model.NewsCategoryDao;
import com.welvalix.dailynews.model.NewsDao;

/**
 * The local database (version 3): stored books and categories, saved news and the news
 * categories. Room.databaseBuilder finds its implementation, BookshelfDatabase_Impl, by name.
 */

public abstract class BookshelfDatabase extends RoomDatabase {

    public abstract BookDao bookDao();

    public abstract CategoryDao categoryDao();

    public abstract NewsDao newsDao();

    public abstract NewsCategoryDao newsCategoryDao();
}
