package com.welvalix.dailynews.favourite;

import com.welvalix.dailynews.model.News;

import java.util.List;

/**
 * A {@link FavouriteNewsView} class
 * that provides screen for favourite news
 *
 **/

public interface FavouriteNewsView {

    void showLoading();

    void showNews(List<News> news);

    void showError();

    /**
     * Shown when there are no favourites, including after delete-all.
     */
    void showEmpty();

}
