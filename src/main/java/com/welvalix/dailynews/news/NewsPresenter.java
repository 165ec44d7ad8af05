/*
 * Presenter for paged news that keeps the current category and search query and uses them to
 * choose the repository call for each page.
 */
package com.welvalix.dailynews.news;

import com.welvalix.bookshelf.base.InfinityScrollView;
import com.welvalix.bookshelf.base.PagedPresenter;
import com.welvalix.bookshelf.base.RemoteDataSource;
import com.welvalix.dailynews.model.RNews;

import io.reactivex.Flowable;

import java.util.List;

public class NewsPresenter extends PagedPresenter<RNews> {
    private long categoryId;
    private String query = "";

    public NewsPresenter(RemoteDataSource repository, InfinityScrollView listView, long categoryId) {
        super(repository, listView);
        this.categoryId = categoryId;
    }

    @Override
    protected Flowable<List<RNews>> fetchPage(Integer page) {
        // A non-empty query pages through search results within the category; an empty one pages
        // the plain feed.
        if (!query.isEmpty()) {
            return repository.fetchNews(categoryId, page, query);
        } else {
            return repository.fetchNewsPage(categoryId, page);
        }
    }

    @Override
    public void search(String query) {
        this.query = query;
        onRefresh();
    }

    /**
     * Switching category drops the query. The state is set before onRefresh, so the refetch uses
     * it.
     */
    public void switchCategory(long id) {
        this.categoryId = id;
        this.query = "";
        onRefresh();
    }
}
