package com.welvalix.bookshelf.base;

import com.welvalix.bookshelf.utils.ErrorHandler;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;
import org.reactivestreams.Publisher;

import java.util.List;

/**
 * Base presenter for infinity scroll list
 * <p>
 * Handles paging, refreshing and view updates; subclasses implement {@link #fetchPage(Integer)} to load a page.
 * </p>
 *
 * @param <D> Data class
 */

public abstract class PagedPresenter<D> implements InfinityScrollPresenter {

    protected final RemoteDataSource repository;
    private InfinityScrollView view;
    private final CompositeDisposable disposables;
    private final PublishProcessor<Integer> pageSubject;
    /**
     * isLoading blocks scroll-triggered loads, isEndReached is set when a page returns no items,
     * and isRefreshing makes the next result replace the list.
     */
    private boolean isLoading = false;
    private boolean isEndReached = false;
    private boolean isRefreshing = false;
    /**
     * Pages count from 1. Page 1 is a fresh load shown with the refresh spinner.
     */
    private int page = 1;

    public PagedPresenter(RemoteDataSource repository, InfinityScrollView view) {
        this.repository = repository;
        this.view = view;
        this.disposables = new CompositeDisposable();
        this.pageSubject = PublishProcessor.create();
    }

    /**
     * This method needs to fetch the specified page from API
     *
     * @param page Page to be fetched
     * @return flowable of specified page
     */
    protected abstract Flowable<List<D>> fetchPage(Integer page);

    private void loadCurrentPage() {
        // Earlier subscriptions are dropped before resubscribing, so only one chain listens to
        // pageSubject.
        disposables.clear();
        final Disposable disposable = pageSubject
                .onBackpressureDrop()
                .concatMap(new Function<Integer, Publisher<List<D>>>() {
                    @Override
                    public Publisher<List<D>> apply(Integer page) {
                        isLoading = true;
                        // Page 1 shows the refresh spinner and loading message. Later pages show
                        // the bottom loading indicator.
                        if (page == 1) {
                            view.showRefreshing();
                            view.showLoadingMessage();
                        } else {
                            view.showLoadingIndicator();
                        }
                        return fetchPage(page).subscribeOn(Schedulers.io());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<D>>() {
                    @Override
                    public void accept(List<D> items) {
                        view.showItems(items, isRefreshing);
                        isLoading = false;
                        isRefreshing = false;
                        // An empty page stops scroll loading until the next refresh resets the
                        // flag.
                        isEndReached = items.isEmpty();
                        view.hideRefreshing();
                        // The empty state is decided from the page field, not from the emitted
                        // value.
                        if (page == 1 && items.isEmpty()) {
                            view.showEmptyState();
                        } else {
                            view.hideMessage();
                        }
                    }
                }, new ErrorHandler() {
                    @Override
                    public void showMessage(String message) {
                        // An error ends this chain: the flags are cleared and a failed later page
                        // is stepped back, so the next scroll subscribes again and retries it.
                        if (page > 1) page--;
                        isLoading = false;
                        isRefreshing = false;
                        view.hideRefreshing();
                        view.showError(message);
                    }
                });

        // The subscription is in place before page is pushed into pageSubject.
        disposables.add(disposable);
        pageSubject.onNext(page);
    }

    @Override
    public final void onScrolled(int itemCount, int lastVisibleItemPosition) {
        if (isEndReached) return;
        if (!isLoading) {
            // Request the next page when the end of the list is near
            if (itemCount <= lastVisibleItemPosition + 3) {
                // Example: with itemCount 10 and last position 7, 10 <= 10 holds, so page
                // goes from 1 to 2. isLoading is set to block repeat requests.
                ++page;
                loadCurrentPage();
                isLoading = true;
            }
        }
    }

    @Override
    public final void onRefresh() {
        // Resets paging to the first page and resubscribes. isRefreshing makes the result replace
        // the list.
        page = 1;
        isEndReached = false;
        isRefreshing = true;
        loadCurrentPage();
        isLoading = true;
    }

    @Override
    public final void start() {
        loadCurrentPage();
    }

    @Override
    public final void destroy() {
        // Subscriptions are disposed before the view reference is dropped.
        disposables.clear();
        this.view = null;
    }
}
