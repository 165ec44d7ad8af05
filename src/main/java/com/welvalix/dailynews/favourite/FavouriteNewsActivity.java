/*
 * Lists the stored favourite news and acts as the view for its presenter. onCreate sets up the
 * toolbar, banner and list, subscribes to the adapter's click stream, then creates the presenter
 * and calls start(). The presenter's results arrive through showLoading, showNews, showEmpty and
 * showError, which switch between the list and a single message line. Swipe-to-refresh reloads the
 * favourites, a tap opens a news dialog over the whole list, and the delete-all menu item asks for
 * confirmation before clearing them.
 */
package com.welvalix.dailynews.favourite;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.naing.screencracker.R;
import com.welvalix.bookshelf.base.BaseToolbarActivity;
import com.welvalix.bookshelf.repository.AppComponent;
import com.welvalix.bookshelf.utils.ActivityNavigator;
import com.welvalix.dailynews.model.News;
import com.welvalix.dailynews.model.RNews;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link Activity} class that provide screen for favourite news
 *
 **/
public class FavouriteNewsActivity extends BaseToolbarActivity implements FavouriteNewsView {

    RecyclerView newsList;
    AppCompatTextView messageView;
    SwipeRefreshLayout refreshLayout;
    FavouriteNewsAdapter adapter;
    FavouriteNewsPresenter presenter;

    @Override
    public void showLoading() {
        // Only the message line changes here. SwipeRefreshLayout shows its own spinner on a swipe,
        // and each result method below turns it off.
        messageView.setText(R.string.message_loading);
        messageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNews(List<News> news) {
        messageView.setVisibility(View.GONE);
        adapter.setItems(news);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showError() {
        messageView.setText(R.string.error_load_favourite_news);
        messageView.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showEmpty() {
        // The adapter is emptied as well, so after deleteAll the old rows do not stay under the
        // empty message.
        adapter.setItems(new ArrayList<News>());
        messageView.setText(R.string.message_empty_news);
        messageView.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_news);

        // The inherited toolbar, title and ad container fields are assigned before the base-class
        // setup calls.
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tvToolbarTitle);
        super.setupActionBar(true);
        super.setToolbarTitle(getString(R.string.title_favourite_news_menu));

        adContainer = findViewById(R.id.adContainer);
        refreshLayout = findViewById(R.id.srlRefresh);
        newsList = findViewById(R.id.rvList);
        messageView = findViewById(R.id.tvMessage);

        super.loadAdMobBanner();

        newsList.setHasFixedSize(true);
        newsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        newsList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        adapter = new FavouriteNewsAdapter(this);

        newsList.setAdapter(adapter);

        refreshLayout.setColorSchemeResources(R.color.refresh_color_1, R.color.refresh_color_2, R.color.refresh_color_3, R.color.refresh_color_4);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // presenter is assigned later in onCreate, but a swipe can only come after
                // onCreate returns.
                presenter.loadFavourites();
            }
        });

        // On a click, every current item is wrapped in RNews and passed on with the emitted
        // position, so the dialog gets the whole list, not just the tapped item.
        adapter.getClickSubject().subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer position) {
                ArrayList<RNews> items = new ArrayList<>();
                for(News news : adapter.getItems()) {
                    items.add(new RNews(news));
                }
                // position indexes items correctly because items is built in the adapter's own
                // order.
                ActivityNavigator.showNewsDialog(getSupportFragmentManager(), items, position);
            }
        }, new Consumer<Throwable>() {
            // Errors from the click stream are ignored.
            @Override
            public void accept(Throwable t) {

            }
        });

        // The AppComponent instance serves as the BookshelfRepository the presenter reads and
        // deletes through.
        presenter = new FavouriteNewsPresenterImpl(AppComponent.getInstance(getApplicationContext()), this);

        presenter.start();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_favourite_news, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // The presenter is destroyed first so its pending load is cancelled while the views still
        // exist.
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_delete_all) {
            // Delete-all runs only after the user taps Yes. No has no listener and only closes the
            // dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.title_confirmation);
            builder.setMessage(R.string.message_delete_all_confirmation);
            builder.setPositiveButton(R.string.title_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    presenter.deleteAll();
                }
            });

            builder.setNegativeButton(R.string.title_no, null);
            builder.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
