/*
 * Hosts the main screen: a bottom navigation bar whose five items each swap a fragment into the
 * container, with the toolbar title following the selected tab. Every tab selection goes through
 * onNavigationItemSelected, whether it comes from a tap or from onCreate restoring the saved item
 * id. That method reuses or creates the fragment and hands it to showFragment. While the activity
 * is resumed, a book-count stream from AppComponent keeps number badges on the favourite and
 * download tabs current, and onDestroy disposes the subscription.
 */
package com.welvalix.bookshelf;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.naing.screencracker.R;
import com.welvalix.bookshelf.base.BaseToolbarActivity;
import com.welvalix.bookshelf.home.author.AuthorFragment;
import com.welvalix.bookshelf.home.books.BookListFragment;
import com.welvalix.bookshelf.home.category.CategoryFragment;
import com.welvalix.bookshelf.home.more.MoreFragment;
import com.welvalix.bookshelf.migrate.MigrationActivity;
import com.welvalix.bookshelf.model.BookCount;
import com.welvalix.bookshelf.repository.AppComponent;
import com.welvalix.bookshelf.utils.AppPreferences;
import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class MainActivity extends BaseToolbarActivity
    implements BottomNavigationView.OnNavigationItemSelectedListener {

    BottomNavigationView bottomNavigation;
    Badge favouriteBadge;
    Badge downloadBadge;

    Disposable countSubscription;

    /**
     * Tag of the fragment last shown, which is the menu item's title and the same string used as
     * the fragment manager tag.
     */
    String activeTag;

    private void setActiveTag(String tag) {
        activeTag = tag;
    }

    private Fragment findFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Replaces whatever fragment is in the container, so only one tab's fragment is attached at a
     * time. The transaction is not added to the back stack.
     */
    private void showFragment(Fragment fragment, String tag, String title) {
        setToolbarTitle(title);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment, tag);
        transaction.commit();
        setActiveTag(tag);
    }

    private void subscribeEngagementTopic() {
        // The flag is set only after a successful subscription. A failed attempt is therefore
        // retried on the next onCreate, and a successful one is not repeated.
        if (AppPreferences.getInstance(this).isSssFlag()) {
            return;
        }
        FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.engagement_notification_channel_id))
            .addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                AppPreferences.getInstance(this).setSssFlag(true);
            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The item title doubles as the fragment tag. A fragment the manager still holds under it,
        // for example when the current tab is reselected, is reused instead of recreated.
        String tagName = item.getTitle().toString();
        String toolbarTitle = "";
        Fragment fragment = findFragment(tagName);
        // Each known item picks its toolbar title and creates its fragment only if none was found.
        // Favourites and downloads share BookListFragment, told apart by the boolean argument,
        // which is true for favourites.
        switch (item.getItemId()) {
            case R.id.navigation_category:
                toolbarTitle = getString(R.string.title_toolbar_category);
                if (fragment == null) {
                    fragment = CategoryFragment.newInstance();
                }
                break;
            case R.id.navigation_author:
                toolbarTitle = getString(R.string.title_toolbar_author);
                if (fragment == null) {
                    fragment = AuthorFragment.newInstance();
                }
                break;
            case R.id.navigation_favourite:
                toolbarTitle = getString(R.string.title_toolbar_favourites);
                if (fragment == null) {
                    fragment = BookListFragment.newInstance(true);
                }
                break;
            case R.id.navigation_download:
                toolbarTitle = getString(R.string.title_toolbar_download);
                if (fragment == null) {
                    fragment = BookListFragment.newInstance(false);
                }
                break;
            case R.id.navigation_more:
                toolbarTitle = getString(R.string.title_toolbar_more);
                if (fragment == null) {
                    fragment = MoreFragment.newInstance();
                }
                break;
        }
        // An unknown item id with no fragment under its tag returns false, so the navigation bar
        // does not mark that item selected.
        if (fragment != null) {
            showFragment(fragment, tagName, toolbarTitle);
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bottomNavigation = findViewById(R.id.navigation);
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tvToolbarTitle);
        adContainer = findViewById(R.id.adContainer);

        setupActionBar(false);
        loadAdMobBanner();
        // The listener must be registered before setSelectedItemId below, because that call loads
        // the first fragment through onNavigationItemSelected.
        bottomNavigation.setOnNavigationItemSelectedListener(this);
        // After recreation the tab saved in onSaveInstanceState is reselected; on a fresh start
        // the category tab opens.
        int activeTabResId = savedInstanceState != null
            ? savedInstanceState.getInt("extra.tab_nnnn")
            : R.id.navigation_category;
        bottomNavigation.setSelectedItemId(activeTabResId);

        // Badges attach to the favourite and download item views and stay empty until onResume
        // delivers counts.
        QBadgeView favouriteBadgeView = new QBadgeView(this);
        favouriteBadgeView.setBadgeTextSize(9.0F, true);
        favouriteBadgeView.setGravityOffset(12.0F, 2.0F, true);
        favouriteBadgeView.bindTarget(bottomNavigation.findViewById(R.id.navigation_favourite));
        favouriteBadge = favouriteBadgeView;

        QBadgeView downloadBadgeView = new QBadgeView(this);
        downloadBadgeView.setGravityOffset(12.0F, 2.0F, true);
        downloadBadgeView.setBadgeTextSize(9.0F, true);
        downloadBadgeView.bindTarget(bottomNavigation.findViewById(R.id.navigation_download));
        downloadBadge = downloadBadgeView;

        subscribeEngagementTopic();
        MigrationActivity.launchIfNeeded(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countSubscription != null && !countSubscription.isDisposed()) {
            countSubscription.dispose();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new subscription is made on every resume. Counts load on the io scheduler and are
        // applied on the main thread because the badges are views.
        countSubscription = AppComponent.getInstance(getApplicationContext())
            .getBookCounts()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<BookCount>() {
                @Override
                public void accept(BookCount result) {
                    int favouriteCount = result.favouriteCount;
                    // A count of zero or below hides the badge instead of showing 0. For example,
                    // favouriteCount 3 shows 3, while 0 hides the badge.
                    if (favouriteCount > 0) {
                        favouriteBadge.setBadgeNumber(favouriteCount);
                    } else {
                        favouriteBadge.hide(true);
                    }

                    int downloadCount = result.downloadCount;
                    if (downloadCount > 0) {
                        downloadBadge.setBadgeNumber(downloadCount);
                    } else {
                        downloadBadge.hide(true);
                    }
                }
            });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("extra.tab_nnnn", bottomNavigation.getSelectedItemId());
        super.onSaveInstanceState(outState);
    }
}
