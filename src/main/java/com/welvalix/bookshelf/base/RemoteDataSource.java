package com.welvalix.bookshelf.base;

import com.welvalix.bookshelf.model.RAuthor;
import com.welvalix.bookshelf.model.RBook;
import com.welvalix.bookshelf.model.RCategory;
import com.welvalix.bookshelf.model.RecentBook;
import com.welvalix.dailynews.model.RNews;
import com.welvalix.dailynews.model.RNewsDetail;
import com.welvalix.lottery.model.RLottery;

import f.a.s;

import java.util.List;

import org.json.JSONObject;

/**
 * Remote data source for API calls
 */

public interface RemoteDataSource {

    /**
     * Fetch the specified page from API
     *
     * @param page Page number which need to be fetched.
     * @return Flowable of RemoteBook list of this page.
     */
    f.a.f_2<List<RBook>> fetchBooks(int page);

    f.a.f_2<List<RCategory>> fetchCategories();

    /**
     * page is a long here, while the other paged fetch methods take an int.
     */
    f.a.f_2<List<RBook>> fetchSearchBooks(String author, long page, int bookType);

    f.a.f_2<List<RAuthor>> fetchAuthors(int sort, String search, int limit);

    f.a.f_2<RLottery> fetchLottery(long lotteryId);

    f.a.f_2<RecentBook> fetchRecentBook();


    f.a.f_2<List<RBook>> fetchCategoryBooks(long categoryId, int page);

    /**
     * Unlike fetchNewsPage, this also takes a lang argument.
     */
    f.a.f_2<List<RNews>> fetchNews(long pageSize, int page, String lang);

    f.a.f_2<List<RNews>> fetchNewsPage(long pageSize, int page);

    s<RNewsDetail> fetchNewsDetail(long catId, long newsId);

    f.a.f_2<List<RBook>> fetchBooksByPage(int page);

    /**
     * Config comes back as a raw JSONObject rather than a model class.
     */
    f.a.f_2<JSONObject> fetchConfig();
}
