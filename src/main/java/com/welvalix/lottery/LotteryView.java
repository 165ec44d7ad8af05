/*
 * Callbacks a presenter uses to drive the lottery screen: loading state, a title's prizes, errors,
 * the title picker and search results.
 */
package com.welvalix.lottery;

import com.welvalix.lottery.model.Prize;
import com.welvalix.lottery.model.RLotteryTitle;
import com.welvalix.lottery.model.Result;

import java.util.List;

public interface LotteryView {
    void showLoading();
    void showPrizes(List<Prize> prizes, RLotteryTitle title);
    void showError();
    void showTitles(List<RLotteryTitle> titleList);
    void showSearchResults(List<Result> results);
}
