/*
 * Shows bank exchange rates in a pull-to-refresh list and acts as the view for its presenter.
 * onCreate builds the toolbar, banner and list, then creates the presenter and calls start(),
 * which drives loading. The presenter answers through showLoading, showRates or showError, which
 * toggle the refresh spinner and the message panel. A swipe and the refresh menu item both call
 * presenter.refresh(), and onDestroy tells the presenter to drop its work and its view reference.
 */
package com.welvalix.dailynews.exrate;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.naing.screencracker.R;
import com.welvalix.bookshelf.base.BaseToolbarActivity;
import com.welvalix.bookshelf.repository.RepositoryFactory;
import com.welvalix.dailynews.model.BankOrRate;

import java.util.List;

/**
 * A {@link ExchangeRateActivity} class that provides screen for all exchange rates
 *
 **/
public class ExchangeRateActivity extends BaseToolbarActivity implements ExchangeRateView {

    private AppCompatTextView messageText;

    private SwipeRefreshLayout refreshLayout;
    private ExchangeRateAdapter adapter;

    private ExchangeRatePresenter presenter;

    /**
     * Panel that holds messageText. showLoading hides it and only showError shows it.
     */
    private View messageContainer;
    private RecyclerView rateList;

    @Override
    public void showLoading() {
        refreshLayout.setRefreshing(true);
        // Hides an earlier error message so it is not left on screen during a retry.
        messageContainer.setVisibility(View.GONE);
    }

    @Override
    public void showRates(List<BankOrRate> rates, String updateText) {
        // The adapter appends a footer row to rates, so the list passed in grows by one item.
        adapter.setRates(rates, updateText);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public String getStringResource(int id) {
        // Lets the presenter read its JSON keys and message templates from string resources
        // through the view.
        return getString(id);
    }

    @Override
    public void showError() {
        messageContainer.setVisibility(View.VISIBLE);
        messageText.setText(R.string.error_load_exchange_rate);
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_rate);

        // toolbar, titleView and adContainer are inherited fields, and they are assigned before
        // the base-class setup calls that follow.
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tvToolbarTitle);
        super.setupActionBar(true);
        super.setToolbarTitle(getString(R.string.title_exchange_rate_menu));

        adContainer = findViewById(R.id.adContainer);

        super.loadAdMobBanner();

        refreshLayout = findViewById(R.id.srlRefresh);
        messageContainer = findViewById(R.id.viewMessage);
        messageText = findViewById(R.id.tvMessage);
        rateList = findViewById(R.id.rvExchangeRate);

        rateList.setHasFixedSize(true);
        rateList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rateList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        adapter = new ExchangeRateAdapter(this);

        rateList.setAdapter(adapter);

        refreshLayout.setColorSchemeResources(R.color.refresh_color_1, R.color.refresh_color_2, R.color.refresh_color_3, R.color.refresh_color_4);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // presenter is assigned later in onCreate, but a swipe can only arrive after
                // onCreate returns, so it is set by then.
                presenter.refresh();
            }
        });

        // Created only after the adapter and views are wired, because start() at once calls back
        // into showLoading, which uses refreshLayout and messageContainer.
        presenter = new ExchangeRatePresenterImpl(RepositoryFactory.getInstance(getApplicationContext()), this);

        presenter.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_refresh, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // The presenter is destroyed first so its pending fetch is cancelled while the activity
        // still exists.
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the refresh item is handled here. Every other item, such as home/up, goes to the
        // base class.
        if(id == R.id.action_refresh) {
            if(presenter != null) {
                presenter.refresh();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
