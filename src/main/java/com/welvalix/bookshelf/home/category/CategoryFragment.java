/*
 * Shows the category tab. A Room stream from getCategoriesFlow feeds
 * CategoryAdapter.setCategories, while fetchCategories pulls the list from the server and stores
 * it, which makes that stream emit again. fetchNewBooks loads the recent-books strip on its own.
 * Both fetches run when the view is created and on each swipe refresh; the refresh indicator is
 * ended only by the category fetch, on success or failure. All subscriptions share one composite
 * cleared in onDestroyView.
 */
package com.welvalix.bookshelf.home.category;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.naing.screencracker.R;
import com.welvalix.bookshelf.base.BaseFragment;
import com.welvalix.bookshelf.model.Category;
import com.welvalix.bookshelf.model.RCategory;
import com.welvalix.bookshelf.model.RecentBook;
import com.welvalix.bookshelf.repository.AppComponent;
import com.welvalix.bookshelf.repository.RepositoryFactory;
import com.welvalix.bookshelf.utils.ActivityNavigator;
import com.welvalix.bookshelf.utils.ErrorHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * The category tab. Categories are fetched from the server into the local store and shown from
 * there, so the stored list appears at once and follows every later fetch. The new-books strip
 * sits above them.
 */
public class CategoryFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private CategoryAdapter adapter;
    private CompositeDisposable disposables = new CompositeDisposable();

    public static CategoryFragment newInstance() {
        return new CategoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        recyclerView = view.findViewById(R.id.rvList);
        refreshLayout = view.findViewById(R.id.srlRefresh);

        setupRecyclerView(recyclerView);
        // The activity is the context the adapter uses for strings and for opening screens.
        adapter = new CategoryAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        // A tap on a category row opens its books; the strip handles its own taps.
        disposables.add(adapter.getClickSubject().subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer position) {
                // Clicks come only from category rows, so getItem returns a Category, not the
                // strip's null.
                Category category = adapter.getItem(position);
                ActivityNavigator.openBook(getActivity(), category.id, category.getCategoryBySelectedLanguage());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {

            }
        }));

        refreshLayout.setColorSchemeResources(R.color.refresh_color_1, R.color.refresh_color_2, R.color.refresh_color_3, R.color.refresh_color_4);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both start together; the new-books result never touches the refresh indicator.
                fetchCategories();
                fetchNewBooks();
            }
        });

        // Emits the stored list at once and again after each save, so the fetch result itself is
        // never bound to the adapter.
        disposables.add(AppComponent.getInstance(getContext().getApplicationContext())
                .getCategoriesFlow()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Category>>() {
                    @Override
                    public void accept(List<Category> categories) {
                        adapter.setCategories(categories);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                }));

        // Shown before the first fetch, since fetchCategories is what turns it off.
        refreshLayout.setRefreshing(true);
        fetchCategories();
        fetchNewBooks();
        return view;
    }

    /**
     * Stores the fetched categories; the stored list above shows them.
     */
    private void fetchCategories() {
        // Used inside the map and for the toast; the application context does not hold on to the
        // activity.
        final Context context = getContext().getApplicationContext();
        disposables.add(RepositoryFactory.getInstance(context)
                .fetchCategories()
                .map(new Function<List<RCategory>, List<Category>>() {
                    @Override
                    public List<Category> apply(List<RCategory> rCategories) {
                        List<Category> categories = new ArrayList<>();
                        for (RCategory rCategory : rCategories) {
                            categories.add(new Category(rCategory));
                        }
                        // Saved inside map, before observeOn, so the store is written before the
                        // indicator stops and the stored stream shows the new list.
                        AppComponent.getInstance(context).saveCategories(categories);
                        return categories;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Category>>() {
                    @Override
                    public void accept(List<Category> categories) {
                        // The mapped list is not used here; the stored stream already shows it.
                        refreshLayout.setRefreshing(false);
                    }
                }, new ErrorHandler() {
                    @Override
                    public void showMessage(String message) {
                        refreshLayout.setRefreshing(false);
                        // On failure the stored list stays on screen and only a toast reports it.
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    private void fetchNewBooks() {
        // Resets the strip to its loading state before every fetch, so a refresh does not keep
        // showing old books.
        adapter.setNewBooks(null, false);
        disposables.add(RepositoryFactory.getInstance(getContext().getApplicationContext())
                .fetchRecentBook()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RecentBook>() {
                    @Override
                    public void accept(RecentBook recentBook) {
                        adapter.setNewBooks(recentBook.books, false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Null books with the error flag hand the failure to the strip.
                        adapter.setNewBooks(null, true);
                    }
                }));
    }

    @Override
    public void onDestroyView() {
        // Disposes the fetches and the stored stream so no callback touches the destroyed views;
        // the composite stays usable for the next view.
        disposables.clear();
        super.onDestroyView();
    }
}
