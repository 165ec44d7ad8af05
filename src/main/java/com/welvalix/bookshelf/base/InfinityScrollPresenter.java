package com.welvalix.bookshelf.base;

/**
 * All the presenters that need to implement infinity scroll list need to implement this interface
 * so that it can work well with {@link BaseInfinityScrollActivity}
 */

public interface InfinityScrollPresenter extends BasePresenter {

    /**
     * @param query the new search query; the list is reloaded from the first page.
     */
    void search(String query);

    /**
     * This will be called if the user scrolls the list.
     *
     * @param itemCount            Item count reported by the layout manager.
     * @param lastVisibleItemIndex Position of the last visible item.
     */
    void onScrolled(int itemCount, int lastVisibleItemIndex);

    /**
     * This will be called when the user refreshes the list.
     */
    void onRefresh();
}
