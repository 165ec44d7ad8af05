/*
 * Shows a paged, searchable list of authors. With no author index in the launch intent (index -1)
 * it runs in search mode and focuses an empty search field. With an index it lists that index and
 * puts the author name in the field's hint. The index, name and last query survive recreation
 * through onSaveInstanceState, are read back in initialize and reach AuthorPageSource when the
 * presenter is created; tapping an author opens that author's books.
 */
package com.welvalix.bookshelf.author;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.naing.screencracker.R;
import com.welvalix.bookshelf.base.BaseInfinityScrollActivity;
import com.welvalix.bookshelf.base.BaseRecyclerAdapter;
import com.welvalix.bookshelf.base.InfinityScrollPresenter;
import com.welvalix.bookshelf.model.RAuthor;
import com.welvalix.bookshelf.repository.RepositoryFactory;
import com.welvalix.bookshelf.utils.ActivityNavigator;

import io.reactivex.functions.Consumer;

public class AuthorActivity extends BaseInfinityScrollActivity<RAuthor>
    implements TextView.OnEditorActionListener {

    private int authorIndex;
    private String authorName;
    private AppCompatEditText searchField;
    private String lastQuery = "";
    /**
     * True when no author index was supplied; initialize recomputes it from authorIndex.
     */
    private boolean isSearchMode = true;

    @Override
    protected InfinityScrollPresenter createPresenter() {
        // Passes the current authorIndex and lastQuery, so a presenter created after initialize
        // starts from the restored query.
        return new AuthorPageSource(RepositoryFactory.getInstance(getApplicationContext()),
            this,
            authorIndex,
            lastQuery);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setupActionBar(true);
        if (savedInstanceState == null) {
            authorName = getIntent().getStringExtra("extra.AAAA_STR");
            authorIndex = getIntent().getIntExtra("extra.AAAA_III", -1);
        } else {
            authorName = savedInstanceState.getString("extra.AAAA_STR");
            authorIndex = savedInstanceState.getInt("extra.AAAA_III", -1);
            // Only restored state carries a query. A fresh launch keeps the empty default, so
            // later equals checks never meet null.
            lastQuery = savedInstanceState.getString("EXTRA.SSSSS_TTTTT_RRRR", "");
        }
        isSearchMode = authorIndex == -1;
        String hint = isSearchMode
            ? getString(R.string.hint_search_author)
            : String.format(getString(R.string.title_author_index), authorName);
        FrameLayout titleContainer = toolbar.findViewById(R.id.titleFrameLayout);
        searchField = addSearchField(titleContainer, hint, this);
        // Putting the restored query back keeps the field in step with lastQuery, so submitting it
        // unchanged does nothing.
        searchField.setText(lastQuery);
        if (isSearchMode) {
            searchField.requestFocus();
        }
        adapter.getClickSubject()
            .subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer position) {
                    RAuthor author = adapter.getItem(position);
                    ActivityNavigator.openBookWithoutCcc(
                        AuthorActivity.this,
                        author.i,
                        author.getNameBySelectedLanguage());
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {

                }
            });
    }

    // Hides the soft keyboard.
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
    }

    // Runs a search for the entered text unless it equals the last query.
    private void submitSearch() {
        hideKeyboard();
        String searchTerm = searchField.getText().toString();
        // Repeating the last query is ignored, so submitting the same text twice loads only once.
        // The empty string counts too, so clearing an already empty field triggers nothing.
        if (lastQuery.equals(searchTerm)) {
            return;
        }
        logEvent(getString(R.string.fireb_event_search_author), searchTerm);
        // lastQuery is updated only after the presenter starts the new search, and showEmptyState
        // reads it afterwards.
        presenter.search(searchTerm);
        lastQuery = searchTerm;
    }

    @Override
    public void showEmptyState() {
        // A non-empty query gives the no-results message with that query filled in. With no query
        // the generic no-authors message is shown.
        String message = !lastQuery.isEmpty() ? String.format(getString(R.string.message_empty_author_search_result),
            lastQuery) : getString(R.string.message_no_author);
        showMessage(message);
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new AuthorAdapter(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_activity, menu);
        return true;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            submitSearch();
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both the search and clear actions end in submitSearch. Clear first empties the field, so
        // it reloads the unfiltered list unless the last query was already empty.
        switch (item.getItemId()) {
            case R.id.action_search:
                break;
            case R.id.action_clear:
                searchField.setText("");
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        submitSearch();
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("EXTRA.SSSSS_TTTTT_RRRR", lastQuery);
        outState.putString("extra.AAAA_STR", authorName);
        outState.putInt("extra.AAAA_III", authorIndex);
        super.onSaveInstanceState(outState);
    }
}
