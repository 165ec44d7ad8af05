package com.welvalix.dailynews.favourite;

import com.welvalix.bookshelf.base.BookshelfRepository;
import com.welvalix.dailynews.model.News;

import java.util.List;

/**
 * A {@link FavouriteNewsPresenterImpl} class
 * that provides the screen for favourite news
 *
 **/

public class FavouriteNewsPresenterImpl implements FavouriteNewsPresenter {

    FavouriteNewsView view;
    BookshelfRepository repository;
    io.reactivex.disposables.CompositeDisposable disposables;

    public FavouriteNewsPresenterImpl(BookshelfRepository repository, FavouriteNewsView view) {
        this.view = view;
        this.repository = repository;
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    public void deleteAll() {
        // On success only showEmpty() is called; a failure is ignored and the screen stays as it
        // was.
        repository.clearCache().subscribe(new io.reactivex.functions.Action() {
            @Override
            public void run() {
                view.showEmpty();
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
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
        // An empty result goes to showEmpty() instead of showNews(), so the adapter is never
        // handed an empty list here.
        view.showLoading();

        io.reactivex.disposables.Disposable disposable = repository.getNews()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<List<News>>() {
                                @Override
                                public void accept(List<News> newsList) {
                                    if(newsList.isEmpty()) {
                                        view.showEmpty();
                                    } else {
                                        view.showNews(newsList);
                                    }
                                }
                            },
                            new io.reactivex.functions.Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable t) {
                                    view.showError();
                                }
                            });

        disposables.add(disposable);
    }

    @Override
    public void destroy() {
        disposables.clear();
        // The view is null after this, so no callback may reach it.
        view = null;
    }
}
