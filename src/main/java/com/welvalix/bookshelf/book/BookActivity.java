package com.welvalix.bookshelf.book;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.naing.screencracker.R;
import com.welvalix.bookshelf.base.BaseInfinityScrollActivity;
import com.welvalix.bookshelf.base.InfinityScrollPresenter;
import com.welvalix.bookshelf.model.RBook;
import com.welvalix.bookshelf.repository.AppComponent;
import com.welvalix.bookshelf.repository.RepositoryFactory;
import com.welvalix.bookshelf.utils.ActivityNavigator;
import com.welvalix.bookshelf.utils.AppUtils;

/**
 * The activity that shows the list of books filtered by {@code Category}.
 * It also provides a search within the category.
 */

public class BookActivity extends BaseInfinityScrollActivity<RBook> implements TextView.OnEditorActionListener {

    private long categoryId;
    private String categoryTitle;
    private String query = "";
    private boolean isCategory = true;
    private AppCompatEditText searchField;
    private boolean hasCategory = false;

    @Override
    protected InfinityScrollPresenter createPresenter() {
        return new BookListLoader(RepositoryFactory.getInstance(getApplicationContext()),
                AppComponent.getInstance(getApplicationContext()), this, categoryId, isCategory, query);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {

        // Restores first from saved state, then from the intent; the saved query defaults to empty
        // so later isEmpty() and equals() calls never see null.
        setupActionBar(true);

        if (savedInstanceState != null) {
            categoryId = savedInstanceState.getLong("extra.C_ID");
            categoryTitle = savedInstanceState.getString("extra.CCCCCC");
            isCategory = savedInstanceState.getBoolean("extra.IS_CCC");
            query = savedInstanceState.getString("EXTRA.SSSSS_TTTTT_RRRR", "");
        } else {
            String action = getIntent().getAction();

            // The recent-books action uses the sentinel id -2 and ignores any extras on the
            // intent.
            if (action != null && action.equals("android.intent.action.RECENT_BOOKS")) {
                categoryId = -2;
                categoryTitle = getString(R.string.title_new_books);
                isCategory = true;
            } else {
                // A missing extra leaves the sentinel -1, meaning no category was given.
                categoryId = getIntent().getLongExtra("extra.C_ID", -1);
                categoryTitle = getIntent().getStringExtra("extra.CCCCCC");
                isCategory = getIntent().getBooleanExtra("extra.IS_CCC", true);
            }
        }

        logScreen(String.format(getString(R.string.screen_book), categoryTitle));

        // An author's list and the sentinels -1 and -2 are not real categories, so none gets a
        // search field or a search menu.
        hasCategory = isCategory && categoryId != -1 && categoryId != -2;

        // searchField is created only here, so it stays null whenever hasCategory is false.
        if (hasCategory) {
            // show search field
            FrameLayout frameLayout = toolbar.findViewById(R.id.titleFrameLayout);
            searchField = addSearchField(frameLayout, categoryTitle, this);
            searchField.setText(query);
        } else {
            // show toolbar title
            setToolbarTitle(categoryTitle);
        }

        // The first lambda opens the detail screen for the clicked position; the second swallows
        // errors.
        adapter.getClickSubject().subscribe(position -> {
            RBook book = adapter.getItem(position);
            ActivityNavigator.openDetail(this, book);
        }, error -> {});
    }

    @Override
    protected BookAdapter createAdapter() {
        return new BookAdapter(this);
    }

    @Override
    public void showEmptyState() {

        String emptyMessage;

        // The query-specific message applies only when a search field exists and something was
        // searched.
        if (hasCategory && !query.isEmpty()) {
            emptyMessage = String.format(getString(R.string.message_empty_book_result), query);
        } else {
            emptyMessage = getString(R.string.message_empty_book);
        }

        showMessage(emptyMessage);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The search menu is inflated only with a real category, which keeps the clear and search
        // items, and their use of searchField, off screens where it is null.
        if (hasCategory) {
            getMenuInflater().inflate(R.menu.menu_search_activity, menu);
            return true;
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Listening after the user clicks on the search button from keyboard.
     *
     * @param textView      the {@code TextView} that the user is editing
     * @param actionId      the action ID of the Enter key
     * @param keyEvent      the {@code KeyEvent} if this event is dispatched from hardware
     * @return              true if the event is handled
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

        // Only the IME search action submits; returning false leaves other actions to default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            submitSearch();
            return true;
        }

        return false;
    }

    /**
     * Listening after the user clicks on the the clear button or the search button from toolbar.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Clear empties the field first, so the submit below sees "" and reloads without a query,
        // unless the query was already empty.
        switch (item.getItemId()) {
            case R.id.action_clear:
                searchField.setText("");
                break;
        }

        switch (item.getItemId()) {
            // action_clear falls through to action_search on purpose.
            case R.id.action_clear:
            case R.id.action_search:
                submitSearch();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Indicates to the view and the presenter that it is time to search books.
     * If the user clicks on the search button without any change in the text,
     * it will not search and request to the server in vain.
     */
    private void submitSearch() {

        // hiding keyboard after submitting
        AppUtils.hideKeyboard(this, searchField);

        String q = searchField.getText().toString();

        // Resubmitting unchanged text, or clearing an already empty field, neither logs nor
        // reloads.
        if (!query.equals(q)) {
            logEvent(getString(R.string.fireb_event_search_book), q);

            // The loader's search stores the new query and refreshes; query is updated afterwards
            // so the next comparison uses this text.
            presenter.search(q);
            query = q;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keys must match those read in initialize, or the restored screen falls back to default
        // values.
        outState.putLong("extra.C_ID", categoryId);
        outState.putString("extra.CCCCCC", categoryTitle);
        outState.putBoolean("extra.IS_CCC", isCategory);
        outState.putString("EXTRA.SSSSS_TTTTT_RRRR", query);
        super.onSaveInstanceState(outState);
    }
}
