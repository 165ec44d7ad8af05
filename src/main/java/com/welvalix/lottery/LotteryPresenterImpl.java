/*
 * Drives the lottery screen. Each load fetches one draw through RemoteDataSource on an io thread
 * and hands its prizes and title to LotteryView on the main thread. The draw is cached for later
 * searches and for the title list. selectedTitleId remembers the id of the last draw that loaded,
 * so refresh reloads the same one; it stays -1 until a first load succeeds. search and loadTitles
 * read only the cached draw, so before a draw arrives they show nothing. destroy must be the last
 * call, because it drops the view.
 */
package com.welvalix.lottery;

import com.welvalix.bookshelf.base.RemoteDataSource;
import com.welvalix.lottery.model.Number;
import com.welvalix.lottery.model.Prize;
import com.welvalix.lottery.model.RLottery;
import com.welvalix.lottery.model.Result;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Loads a draw (id 0 is the latest one) and searches the loaded draw's winning numbers.
 */
public class LotteryPresenterImpl implements LotteryPresenter {

    private final RemoteDataSource repository;
    private LotteryView view;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Last draw delivered by fetchLottery; it is null until the first success and is kept when a
     * later load fails.
     */
    private RLottery lottery;
    private long selectedTitleId = -1;

    public LotteryPresenterImpl(RemoteDataSource repository, LotteryView view) {
        this.repository = repository;
        this.view = view;
    }

    private void loadLottery(long lotteryId) {
        view.showLoading();
        // Clearing first disposes any load still in flight, so a slow earlier request cannot
        // overwrite the draw picked after it.
        disposables.clear();
        disposables.add(repository.fetchLottery(lotteryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RLottery>() {
                    @Override
                    public void accept(RLottery result) {
                        lottery = result;
                        // Taken from the response rather than from the requested id, so a load of
                        // 0 records the real id of the latest draw.
                        selectedTitleId = result.title.i;
                        view.showPrizes(result.prizes, result.title);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.showError();
                    }
                }));
    }

    @Override
    public void start() {
        loadLottery(0);
    }

    @Override
    public void refresh() {
        // Before any draw is loaded, refreshing loads the latest one.
        loadLottery(selectedTitleId == -1 ? 0 : selectedTitleId);
    }

    @Override
    public void selectTitle(long titleId) {
        loadLottery(titleId);
    }

    /**
     * Both numbers are inclusive bounds of the range; a single number comes as num1 == num2. Input
     * that is not a number matches nothing.
     */
    @Override
    public void search(String letter, String num1, String num2) {
        ArrayList<Result> results = new ArrayList<>();
        long first;
        long second;
        try {
            first = Long.parseLong(num1);
            second = Long.parseLong(num2);
        } catch (NumberFormatException e) {
            view.showSearchResults(results);
            return;
        }
        // The bounds may arrive in either order: 120 and 100 give the range 100 to 120.
        long start = Math.min(first, second);
        long end = Math.max(first, second);
        if (lottery != null) {
            for (Prize prize : lottery.prizes) {
                for (Number number : prize.numberList) {
                    // The letter must match exactly, case included, before the number is compared.
                    if (!letter.equals(number.letter)) {
                        continue;
                    }
                    long value = Long.parseLong(number.winningNum);
                    if (value >= start && value <= end) {
                        results.add(new Result(prize.description, number));
                    }
                }
            }
        }
        view.showSearchResults(results);
    }

    @Override
    public long getSelectedTitleId() {
        return selectedTitleId;
    }

    @Override
    public void loadTitles() {
        if (lottery != null) {
            view.showTitles(lottery.titles);
        }
    }

    @Override
    public void destroy() {
        disposables.clear();
        view = null;
    }
}
