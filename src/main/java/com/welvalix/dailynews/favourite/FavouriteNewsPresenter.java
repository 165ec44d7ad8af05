package com.welvalix.dailynews.favourite;

import com.welvalix.bookshelf.base.BasePresenter;

/**
 * A {@link FavouriteNewsPresenter} class
 * that presents the screen for favourite news
 *
 **/
public interface FavouriteNewsPresenter extends BasePresenter {

    /**
     * Reloads the stored favourites; used on start and on a swipe.
     */
    void loadFavourites();

    /**
     * Removes all favourites; the screen asks the user before calling it.
     */
    void deleteAll();
}
