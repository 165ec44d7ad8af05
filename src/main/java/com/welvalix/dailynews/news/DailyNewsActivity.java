/*
 * Shows a paged news list for one category, with search and a category picker. The activity keeps
 * categoryId, categoryName and searchQuery, shows the name in the toolbar, and forwards changes to
 * NewsPresenter, which does the fetching. Tapping the toolbar title or the category menu item
 * opens a CategoryPopup that is built on first use; picking a category switches the presenter.
 * Submitting or clearing a search calls presenter.search, and list taps arrive from the adapter's
 * click subject in accept(Integer).
 */
package com.welvalix.dailynews.news;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.res.ResourcesCompat;

import com.naing.screencracker.R;
import com.welvalix.bookshelf.base.BaseInfinityScrollActivity;
import com.welvalix.bookshelf.base.BaseRecyclerAdapter;
import com.welvalix.bookshelf.base.InfinityScrollPresenter;
import com.welvalix.bookshelf.repository.RepositoryFactory;
import com.welvalix.bookshelf.utils.ActivityNavigator;
import com.welvalix.bookshelf.utils.AppUtils;
import com.welvalix.dailynews.model.NewsCategory;
import com.welvalix.dailynews.model.RNews;

import androidx.core.view.MenuItemCompat;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ConstantConditions")
public class DailyNewsActivity extends BaseInfinityScrollActivity<RNews>
        implements SearchView.OnQueryTextListener, View.OnClickListener, Consumer<Integer> {

    /**
     * Category given to the presenter; it is 0 unless the launching intent or the saved state
     * supplies another id.
     */
    private long categoryId = 0;
    /**
     * Last submitted query, used to skip repeat submits and to decide whether collapsing the
     * search view must reload.
     */
    private String searchQuery = "";
    private String categoryName = "";
    private CategoryPopup categoryPopup;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setupActionBar(true);
        String title;
        // A fresh start reads the id from the intent and uses the default title. A restore reads
        // both the id and the title from the keys onSaveInstanceState writes.
        if (savedInstanceState == null) {
            categoryId = getIntent().getLongExtra("EXTRA.CCCAAA_ID", 0);
            title = getString(R.string.title_activity_daily_news_zawgyi);
        } else {
            categoryId = savedInstanceState.getLong("EXTRA.CCCAAA_ID", 0);
            title = savedInstanceState.getString("EXTRA.CCCAAA", "");
        }
        categoryName = title;
        titleView.setTypeface(ResourcesCompat.getFont(this, R.font.zawgyi));
        // The appended down-pointing triangle sits beside the name; tapping the title opens the
        // category popup (see onClick).
        setToolbarTitle(categoryName + "  \u25bc");
        logScreen(this.categoryName);

        // Item clicks are delivered to accept(Integer) below; errors from the click stream are dropped.
        adapter.getClickSubject()
                .subscribe(this, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });

        titleView.setOnClickListener(this);
    }

    @Override
    protected InfinityScrollPresenter createPresenter() {
        return new NewsPresenter(RepositoryFactory.getInstance(getApplicationContext()), this, categoryId);
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new NewsAdapter(this);
    }

    @Override
    public void accept(Integer position) {
        // An item whose i field is -1 opens favourites; any other item opens the news dialog.
        RNews item = adapter.getItem(position);
        if (item.i == -1) {
            ActivityNavigator.openFavouriteNews(this);
        } else {
            // The dialog gets a copy of the list without its first entry, so the position shifts
            // down by one: tapping position 3 opens index 2 of the shorter list. Copying leaves
            // the adapter's list untouched.
            List<RNews> items = new ArrayList<>(adapter.getItems());
            items.remove(0);
            ActivityNavigator.showNewsDialog(getSupportFragmentManager(),
                    items,
                    position - 1); // shifted for the removed first item
        }
    }

    @Override
    public boolean onQueryTextChange(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Resubmitting the same query returns false and reloads nothing.
        if (searchQuery.equals(query)) return false;
        presenter.search(query);
        searchQuery = query;
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvToolbarTitle) {
            showCategoryPopup();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_news, menu);

        final MenuItem searchItem = menu.findItem(R.id.action_search);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        AppUtils.setSearchFont(this, searchView);
        searchView.setQueryHint(getString(R.string.action_search_news));
        searchView.setOnQueryTextListener(this);
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search view searches the empty string, which NewsPresenter treats
                // as no query, bringing back the plain feed. Nothing reloads if no search was
                // active.
                if (!searchQuery.isEmpty()) {
                    searchQuery = "";
                    presenter.search(searchQuery);
                }
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_category_list:
                showCategoryPopup();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showCategoryPopup() {
        // The popup and its click subscription are created once and reused; later calls only show
        // the popup again below the title.
        if (categoryPopup == null) {
            categoryPopup = new CategoryPopup(this);
            categoryPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            categoryPopup.setWidth(AppUtils.dpToPx(this, 200));
            categoryPopup.setOutsideTouchable(true);
            categoryPopup.setFocusable(true);


            categoryPopup.getItemClicks()
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer pos) {
                            // The category is read before dismiss. The id and name are stored, the
                            // title and screen log are updated, and the presenter is switched,
                            // which also drops its query.
                            NewsCategory category = categoryPopup.getCategory(pos);
                            categoryPopup.dismiss();
                            categoryId = category.id;
                            categoryName = category.category;
                            DailyNewsActivity.this.setToolbarTitle(categoryName + "  \u25bc");
                            DailyNewsActivity.this.logScreen(categoryName);
                            ((NewsPresenter) presenter).switchCategory(categoryId);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                        }
                    });
        }


        categoryPopup.showAsDropDown(titleView);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saving the id and name lets initialize restore the chosen category and title after
        // recreation.
        outState.putLong("EXTRA.CCCAAA_ID", categoryId);
        outState.putString("EXTRA.CCCAAA", categoryName);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showEmptyState() {
        showMessage(getString(R.string.message_empty_news));
    }
}
