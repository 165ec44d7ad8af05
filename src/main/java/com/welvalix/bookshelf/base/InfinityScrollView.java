package com.welvalix.bookshelf.base;

import java.util.List;

/**
 * All the activities that needed infinity scroll list and refresh feature must implement this interface.
 */

public interface InfinityScrollView<D> {

    /**
     * When overwrite is true the shown items are replaced instead of appended to.
     */
    void showItems(List<D> items, boolean overwrite);

    void showError(String errorMsg);

    void hideMessage();

    void showLoadingMessage();

    void hideRefreshing();

    void showRefreshing();

    void showLoadingIndicator();

    /**
     * PagedPresenter calls this when page 1 comes back empty.
     */
    void showEmptyState();
}
