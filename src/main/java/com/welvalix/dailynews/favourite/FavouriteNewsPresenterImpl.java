/*
 * Reads and clears favourite news through the repository and reports each result to the view.
 * start() runs loadFavourites, which shows loading, subscribes on the io scheduler and takes
 * results on the main thread. An empty list is reported as empty, any other list is shown, and
 * errors show the error message. deleteAll removes the stored items and reports the empty state,
 * and destroy() disposes the load subscriptions and drops the view.
 */
package com.welvalix.dailynews.favourite;

import com.welvalix.bookshelf.base.BookshelfRepository;
import com.welvalix.dailynews.model.News;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * A {@link FavouriteNewsPresenterImpl} class
 * that provides the screen for favourite news
 *
 **/

public class FavouriteNewsPresenterImpl implements FavouriteNewsPresenter {

    FavouriteNewsView view;
    BookshelfRepository repository;
    CompositeDisposable disposables;

    public FavouriteNewsPresenterImpl(BookshelfRepository repository, FavouriteNewsView view) {
        this.view = view;
        this.repository = repository;
        disposables = new CompositeDisposable();
    }

    @Override
    public void deleteAll() {
        // No schedulers are set on this chain, so it runs on whatever thread the repository's
        // stream uses. On completion the view shows the empty state; errors are ignored and the
        // list stays as it was.
        repository.deleteAllNews().subscribe(new Action() {
            @Override
            public void run() {
                view.showEmpty();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
            }
        });
    }

    @Override
    public void start() {
        loadFavourites();
    }

    @Override
    public void loadFavourites() {
        view.showLoading();

        // Each call adds another subscription to disposables; earlier ones are not cleared here.
        Disposable disposable = repository.getNews()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<News>>() {
                                @Override
                                public void accept(List<News> newsList) {
                                    // An empty result goes to showEmpty, which also clears the
                                    // adapter, rather than to showNews with no rows.
                                    if(newsList.isEmpty()) {
                                        view.showEmpty();
                                    } else {
                                        view.showNews(newsList);
                                    }
                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable t) {
                                    view.showError();
                                }
                            });

        disposables.add(disposable);
    }

    @Override
    public void destroy() {
        // Disposes all load subscriptions before the view reference is dropped.
        disposables.clear();
        view = null;
    }
}
