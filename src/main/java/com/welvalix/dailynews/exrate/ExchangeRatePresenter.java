package com.welvalix.dailynews.exrate;

import com.welvalix.bookshelf.base.BasePresenter;

/**
 * A {@link ExchangeRatePresenter} class
 * that presents the screen for all exchange rates
 *
 **/
public interface ExchangeRatePresenter extends BasePresenter {

    /**
     * Reloads the rates; called from a swipe and from the toolbar refresh item.
     */
    void refresh();

}
