/*
 * Runs a paged list screen with pull-to-refresh. The final onCreate follows a fixed order: inflate
 * the layout, bind views, start the banner, configure the list, call createAdapter, then
 * initialize, then attach the listeners, then createPresenter and start it. The activity is the
 * view side of InfinityScrollView. The presenter pushes pages and loading states through showItems
 * and the show/hide methods. Scrolling, swipe-to-refresh and the refresh menu item go back to the
 * presenter as onScrolled and onRefresh calls.
 */
package com.welvalix.bookshelf.base;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.naing.screencracker.R;

import java.util.List;

/**
 * All the tasks needed for initializing infinity scroll list with refresh feature
 * <p>
 * Sub classes need to implement {@link #createPresenter()} and {@link #createAdapter()} method, but no need to implement presenter's life cycle method:
 * {@link com.welvalix.bookshelf.base.BasePresenter#start()} and {@link com.welvalix.bookshelf.base.BasePresenter#destroy()}.
 */

public abstract class BaseInfinityScrollActivity<D> extends BaseToolbarActivity implements InfinityScrollView<D>  {

    protected RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    LinearLayout loadingLayout;
    TextView messageView;
    LinearLayoutManager layoutManager;

    protected BaseRecyclerAdapter<RecyclerView.ViewHolder, D> adapter;

    /**
     * Assigned near the end of onCreate and destroyed in onDestroy, so subclasses never run its
     * lifecycle methods themselves.
     */
    protected InfinityScrollPresenter presenter;

    /**
     * Sub classes need to create a presenter here.
     *
     * @return Presenter
     */
    protected abstract InfinityScrollPresenter createPresenter();

    /**
     * Sub classes need to initialize data here such as getting intent extras or getting saved instance
     *
     * This will be called before the presenter starts running.
     *
     * @param bundle saved instance state
     */
    protected abstract void initialize(@Nullable Bundle bundle);

    /**
     * Create adapter for the recycler view.
     *
     * You can return the created adapter here.
     *
     * @return Recycler adapter
     */
    protected abstract BaseRecyclerAdapter createAdapter();

    private void setupScrollListener() {
        // On every scroll event, the total item count and the last visible position are forwarded,
        // and the presenter decides whether another page is needed.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int itemCount = layoutManager.getItemCount();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                presenter.onScrolled(itemCount, lastVisibleItemPosition);
            }
        });
    }

    private void setupRefreshListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.onRefresh();
            }
        });
    }

    @Override
    public final void showItems(List<D> items, boolean freshStart) {
        // freshStart is passed to the adapter as its overwrite flag, so true clears the current
        // rows before the new ones are added.
        adapter.addItems(items, freshStart);
    }

    @Override
    public void showError(String errorMessage) {
        // Errors use the same text view as the loading message, so an error replaces any text
        // shown there.
        showMessage(errorMessage);
    }

    @Override
    public final void hideMessage() {
        messageView.setVisibility(View.GONE);
    }

    @Override
    public final void showLoadingMessage() {
        showMessage(getString(R.string.message_loading));
    }

    protected void showMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hideRefreshing() {
        loadingLayout.setVisibility(View.GONE);
        // The bottom loading row is hidden at once, while the swipe spinner is switched off 100 ms
        // later through the refresh layout's message queue.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 100);
    }

    @Override
    public final void showRefreshing() {
        this.refreshLayout.setRefreshing(true);
    }

    @Override
    public final void showLoadingIndicator() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id looked up below, including the toolbar views and
        // adContainer.
        setContentView(R.layout.activity_infinity_scroll);
        recyclerView = findViewById(R.id.rvList);
        refreshLayout = findViewById(R.id.srlRefresh);
        loadingLayout = findViewById(R.id.llLoading);
        messageView = findViewById(R.id.tvMessage);
        // Fills the toolbar fields inherited from BaseToolbarActivity; setupActionBar is not
        // called here.
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tvToolbarTitle);
        // Must be set before loadAdMobBanner, because that call passes adContainer as the banner's
        // parent.
        adContainer = findViewById(R.id.adContainer);
        loadAdMobBanner();


        refreshLayout.setColorSchemeResources(
                R.color.refresh_color_1,
                R.color.refresh_color_2,
                R.color.refresh_color_3,
                R.color.refresh_color_4);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter is created before initialize runs, so createAdapter cannot rely on data that
        // initialize reads from the intent or saved state.
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        // Runs after the views exist but before createPresenter, so the presenter can be built
        // from values set here.
        initialize(savedInstanceState);
        setupScrollListener();
        setupRefreshListener();
        presenter = createPresenter();
        presenter.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_refresh, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // The presenter releases its subscriptions before super.onDestroy destroys the ad views.
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu item triggers the same reload as a swipe gesture.
        if (item.getItemId() == R.id.action_refresh) {
            presenter.onRefresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
