/*
 * Presenter operations the lottery screen calls: refresh, select a title by id, search numbers,
 * load titles.
 */
package com.welvalix.lottery;

import com.welvalix.bookshelf.base.BasePresenter;

public interface LotteryPresenter extends BasePresenter {
    void refresh();
    void selectTitle(long titleId);
    void search(String letter, String num1, String num2);
    long getSelectedTitleId();
    void loadTitles();
}
