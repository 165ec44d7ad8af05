package com.welvalix.bookshelf.base;

import com.welvalix.bookshelf.model.RAuthor;
import com.welvalix.bookshelf.model.RBook;
import com.welvalix.bookshelf.model.RCategory;
import com.welvalix.bookshelf.model.RecentBook;
import com.welvalix.dailynews.model.RNews;
import com.welvalix.dailynews.model.RNewsDetail;
import com.welvalix.lottery.model.RLottery;
import io.reactivex.Flowable;

import io.reactivex.Single;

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
    Flowable<List<RBook>> fetchBooks(int page);

    Flowable<List<RCategory>> fetchCategories();

    Flowable<List<RBook>> fetchSearchBooks(String query, long categoryId, int page);

    Flowable<List<RAuthor>> fetchAuthors(int authorIndex, String query, int page);

    Flowable<RLottery> fetchLottery(long lotteryId);

    Flowable<RecentBook> fetchRecentBook();


    Flowable<List<RBook>> fetchAuthorBooks(long authorId, int page);

    /**
     * Unlike fetchNewsPage, this also takes a query argument.
     */
    Flowable<List<RNews>> fetchNews(long categoryId, int page, String query);

    Flowable<List<RNews>> fetchNewsPage(long categoryId, int page);

    Single<RNewsDetail> fetchNewsDetail(long catId, long newsId);

    Flowable<List<RBook>> fetchBooksByPage(int page);

    /**
     * Config comes back as a raw JSONObject rather than a model class.
     */
    Flowable<JSONObject> fetchConfig();
}
