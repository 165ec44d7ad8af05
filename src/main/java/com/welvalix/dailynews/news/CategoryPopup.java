/*
 * A drop-down popup that lets the user pick a news category. The constructor builds an "all" entry
 * with id 0 and inflates a vertical list. It then subscribes to the category stream from
 * AppComponent on an IO thread and delivers results on the main thread, where the "all" entry is
 * inserted first and the list is handed to the inner adapter. Callers read clicked positions from
 * getItemClicks and map them to categories with getCategory. dismiss clears the pending
 * subscription.
 */
package com.welvalix.dailynews.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.naing.screencracker.R;
import com.welvalix.bookshelf.base.BaseRecyclerAdapter;
import com.welvalix.bookshelf.repository.AppComponent;
import com.welvalix.dailynews.model.NewsCategory;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

public class CategoryPopup extends PopupWindow {

    /**
     * Entry with id 0 and the default title, placed at position 0 of the list; getCategory also
     * returns it if there is no adapter.
     */
    NewsCategory allCategory;
    CompositeDisposable disposables = new CompositeDisposable();
    RecyclerView categoryList;
    CategoryPopupAdapter adapter;

    public CategoryPopup(Context context) {
        super(context);

        allCategory = new NewsCategory(0, context.getString(R.string.title_activity_daily_news_zawgyi));
        initView(context);
    }

    private void initView(Context context) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.view_news_category, null);

        categoryList = popupView.findViewById(R.id.rvCategory);
        categoryList.setHasFixedSize(true);
        categoryList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        categoryList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        adapter = new CategoryPopupAdapter(context);
        categoryList.setAdapter(adapter);

        // Loading runs off the main thread, and results are observed on the main thread because
        // the adapter touches views. Errors are swallowed, so a failed load leaves the list empty.
        Disposable disposable =
                AppComponent.getInstance(context.getApplicationContext())
                        .getNewsCategories()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<NewsCategory>>() {
                            @Override
                            public void accept(List<NewsCategory> newsCategories) {
                                // Inserting at index 0 puts the all entry at position 0. With two
                                // fetched categories, for example, the list becomes [all, first,
                                // second] and getCategory(2) returns the second.
                                newsCategories.add(0, allCategory);
                                adapter.setItems(newsCategories);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {

                            }
                        });
        disposables.add(disposable);
        setContentView(popupView);
    }

    /**
     * Clicked positions index the list that already includes the prepended all entry.
     */
    NewsCategory getCategory(int pos) {
        return (adapter != null)
                ? adapter.getItem(pos)
                : allCategory;
    }

    PublishSubject<Integer> getItemClicks() {
        return (adapter != null)
                ? adapter.getClickSubject()
                : null;
    }

    @Override
    public void dismiss() {
        // Clearing disposes the category load if it is still running, so a late result no longer
        // reaches the adapter; the container itself can still take new disposables.
        if (disposables != null)
            disposables.clear();
        super.dismiss();
    }

    /**
     * Starts with an empty list that setItems fills once categories arrive; each row shows only
     * the category title.
     */
    class CategoryPopupAdapter extends BaseRecyclerAdapter<CategoryPopup.CategoryPopupHolder, NewsCategory> {

        public CategoryPopupAdapter(Context context) {
            super(new ArrayList<NewsCategory>());
        }

        @Override
        protected void bindItem(CategoryPopup.CategoryPopupHolder holder, int position) {
            NewsCategory newsCategory = getItem(position);
            holder.categoryName.setText(newsCategory.category);
        }

        @Override
        public CategoryPopup.CategoryPopupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CategoryPopupHolder(inflateItemView(parent,
                    R.layout.item_news_category));
        }
    }

    class CategoryPopupHolder extends RecyclerView.ViewHolder {

        AppCompatTextView categoryName;

        public CategoryPopupHolder(View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.tvCategory);
        }
    }
}
