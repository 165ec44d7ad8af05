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
    f.a.y.b disposables;

    public FavouriteNewsPresenterImpl(BookshelfRepository repository, FavouriteNewsView view) {
        this.view = view;
        this.repository = repository;
        disposables = new f.a.y.b();
    }

    @Override
    public void deleteAll() {
        // On success only showEmpty() is called; a failure is ignored and the screen stays as it
        // was.
        repository.clearCache().a(new f.a.a0.a() {
            @Override
            public void run() {
                view.showEmpty();
            }
        }, new f.a.a0.d_2<Throwable>() {
            @Override
            public void c(Throwable throwable) {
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

        f.a.y.c_2 disposable = repository.getNews()
                .b(f.a.f0.a.b())
                .a(f.a.x.b.a.a())
                .a(new f.a.a0.d_2<List<News>>() {
                                @Override
                                public void c(List<News> newsList) {
                                    if(newsList.isEmpty()) {
                                        view.showEmpty();
                                    } else {
                                        view.showNews(newsList);
                                    }
                                }
                            },
                            new f.a.a0.d_2<Throwable>() {
                                @Override
                                public void c(Throwable t) {
                                    view.showError();
                                }
                            });

        disposables.c(disposable);
    }

    @Override
    public void destroy() {
        disposables.a();
        // The view is null after this, so no callback may reach it.
        view = null;
    }
}
