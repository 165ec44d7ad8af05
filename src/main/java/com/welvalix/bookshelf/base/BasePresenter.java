package com.welvalix.bookshelf.base;

/**
 * Base presenter life cycle.
 */

public interface BasePresenter {

    /**
     * BaseInfinityScrollActivity calls start at the end of onCreate and destroy from onDestroy.
     */
    void start();

    void destroy();
}
