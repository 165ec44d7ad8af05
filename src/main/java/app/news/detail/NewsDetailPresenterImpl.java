/*
 * Loads a news item for the detail screen by first asking the local store for it, then fetching it
 * remotely when the store lookup errors, and reports the results through the view callbacks.
 * Lookups and fetches run on the io scheduler and deliver on the main thread. Every subscription
 * is kept in one composite so destroy can cancel them all. Favourite changes write to or delete
 * from the same store and update the view's favourite state on success.
 */
package app.news.detail;

import com.welvalix.bookshelf.base.BookshelfRepository;
import com.welvalix.bookshelf.base.RemoteDataSource;
import com.welvalix.dailynews.model.News;
import com.welvalix.dailynews.model.RNewsDetail;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class NewsDetailPresenterImpl implements NewsDetailPresenter {

    /**
     * Set to null by destroy; callbacks after that point rely on their subscriptions having been
     * cleared.
     */
    private NewsDetailView view;
    private final CompositeDisposable disposables;
    private final BookshelfRepository newsStore;
    /**
     * The constructor takes the remote source before the store, so callers must pass them in that
     * order.
     */
    private final RemoteDataSource detailLoader;

    public NewsDetailPresenterImpl(NewsDetailView view,
                                   RemoteDataSource detailLoader,
                                   BookshelfRepository newsStore) {
        this.view = view;
        this.newsStore = newsStore;
        this.detailLoader = detailLoader;
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {
        // clear disposes every pending subscription but leaves the composite able to accept new
        // ones.
        disposables.clear();
        this.view = null;
    }

    @Override
    public void loadNewsById(long id) {
        Disposable subscription = newsStore
                .getNewsById(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        //onNext
                        new Consumer<News>() {
                            // A stored item counts as a favourite, so the view gets it for the
                            // button state and, wrapped in an RNewsDetail, for the page.
                            @Override
                            public void accept(News news) {
                                // show news
                                view.showNews(news);
                                // show detail
                                view.showDetail(new RNewsDetail(news));
                            }
                        },
                        //onError
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // A store error is treated as not saved: the favourite state is
                                // cleared and the body is fetched remotely with site id 0 and the
                                // same id.
                                view.showNews(null);
                                loadDetail(0, id);
                            }
                        }
                );
        disposables.add(subscription);
    }

    public void loadDetail(long siteId, long newsId) {
        // Clearing disposes earlier pending subscriptions, so an older load cannot overwrite the
        // result of this fetch.
        view.showLoading();
        disposables.clear();
        Disposable subscription = detailLoader
                .fetchNewsDetail(siteId, newsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        //onNext
                        new Consumer<RNewsDetail>() {
                            @Override
                            public void accept(RNewsDetail detail) {
                                view.showDetail(detail);
                            }
                        },
                        //onError
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // On failure, the overlay switches from the loading text to the
                                // error message.
                                view.showError();
                            }
                        }
                );
        disposables.add(subscription);
    }

    @Override
    public void addFavourite(final News news) {
        // No schedulers are set here, so the store's stream decides which thread runs the
        // callbacks.
        Disposable subscription = newsStore
                .saveNews(news)
                .subscribe(
                        //onNext
                        new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) {
                                // The emitted Long is not used; showing the saved item fills the
                                // heart and makes the next click remove it.
                                view.showNews(news);
                            }
                        },
                        // onError
                        new Consumer<Throwable>() {
                            // Save errors are dropped, and the button keeps its old state.
                            @Override
                            public void accept(Throwable throwable) {
                            }
                        }
                );
        disposables.add(subscription);
    }

    @Override
    public void removeFavourite(final News news) {
        Disposable subscription = newsStore
                .deleteNews(news)
                .subscribe(
                        //onComplete
                        new Action() {
                            @Override
                            public void run() {
                                // deleteNews completes without a value, so the completion action
                                // clears the favourite state.
                                view.showNews(null);
                            }
                        },
                        // onError
                        new Consumer<Throwable>() {
                            // Delete errors are dropped, and the heart stays filled.
                            @Override
                            public void accept(Throwable throwable) {
                            }
                        }
                );
        disposables.add(subscription);
    }
}
