/*
 * Lists stored books for one mode, favourites or downloads, chosen by the argument set in
 * newInstance. onCreateView wires the row clicks, the search field and the category spinner,
 * subscribes to the categories that hold books of this mode and starts loadBooks. query and
 * categoryId hold the current filter; loadBooks swaps the single book stream for one that
 * queryBooks builds from them, and every change of search text, spinner choice or a vanished
 * category goes through it. Both values are saved and restored when the fragment is recreated.
 */
package com.welvalix.bookshelf.home.books;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import com.naing.screencracker.R;
import com.welvalix.bookshelf.base.BaseFragment;
import com.welvalix.bookshelf.book.BookListAdapter;
import com.welvalix.bookshelf.model.Book;
import com.welvalix.bookshelf.model.Category;
import com.welvalix.bookshelf.model.RBook;
import com.welvalix.bookshelf.repository.AppComponent;
import com.welvalix.bookshelf.utils.ActivityNavigator;
import com.welvalix.bookshelf.utils.AppUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The favourite or the downloaded books from the local store, newest first, with a title search
 * and a filter by category. The lists are Room streams, so changes made on other screens show up
 * here at once.
 */
public class BookListFragment extends BaseFragment
        implements TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener {

    /**
     * Read from the arguments in onCreate and fixed for the fragment's life; it picks every store
     * call and the empty message.
     */
    private boolean isFavourite;
    /**
     * Empty means no title filter; it changes only on a search action whose text differs.
     */
    private String query = "";
    /**
     * -1 means all categories.
     */
    private long categoryId = -1;
    /**
     * Same order as the spinner entries from position 1 on; position 0 is the all-categories
     * entry.
     */
    private List<Category> categories = new ArrayList<>();
    private boolean categoriesLoaded = false;

    private AppCompatEditText searchField;
    private Spinner categorySpinner;
    private ArrayAdapter<String> categoryAdapter;
    private TextView messageView;
    private BookListAdapter adapter;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The one book stream now running, kept so loadBooks can remove it before adding the next.
     */
    private Disposable bookSubscription;

    public static BookListFragment newInstance(boolean isFavourite) {
        BookListFragment fragment = new BookListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra.IS_FAVOURITE", isFavourite);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mode is read only from the arguments, so the fragment has to be created through
        // newInstance.
        isFavourite = getArguments().getBoolean("extra.IS_FAVOURITE");
        if (savedInstanceState != null) {
            // Restores the filter saved in onSaveInstanceState under the same keys; the defaults
            // are no text and all categories.
            query = savedInstanceState.getString("EXTRA.SSSSS_TTTTT_RRRR", "");
            categoryId = savedInstanceState.getLong("extra.C_ID", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_list, container, false);
        searchField = view.findViewById(R.id.etSearch);
        categorySpinner = view.findViewById(R.id.spCategory);
        messageView = view.findViewById(R.id.tvMessage);
        RecyclerView recyclerView = view.findViewById(R.id.rvList);

        setupRecyclerView(recyclerView);
        adapter = new BookListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        disposables.add(adapter.getClickSubject().subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer position) {
                // The stored Book is wrapped in an RBook because the detail screen is opened with
                // that type.
                ActivityNavigator.openDetail(getActivity(), new RBook(adapter.getItem(position)));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {

            }
        }));

        // Only shows a restored query; the search itself is driven by the query field through
        // loadBooks below.
        searchField.setText(query);
        searchField.setOnEditorActionListener(this);

        categoryAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Until categories arrive the spinner holds only this all entry.
        categoryAdapter.add(getString(R.string.title_home_all_categories));
        categorySpinner.setAdapter(categoryAdapter);
        categorySpinner.setOnItemSelectedListener(this);

        // Only categories that hold such books come back, each with its count of them.
        disposables.add(AppComponent.getInstance(getContext().getApplicationContext())
                .getCategories(isFavourite)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Category>>() {
                    @Override
                    public void accept(List<Category> result) {
                        showCategories(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                }));

        loadBooks();
        return view;
    }

    /**
     * Refills the filter and keeps the chosen category selected. When that category holds no such
     * book any more, the filter falls back to all categories.
     */
    private void showCategories(List<Category> result) {
        categories = result;
        categoriesLoaded = true;
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.title_home_all_categories));
        // Stays 0, the all entry, unless the chosen id is found: result ids 5 and 8 with
        // categoryId 8 give selection 2, one past its index 1.
        int selection = 0;
        for (int i = 0; i < result.size(); i++) {
            Category category = result.get(i);
            titles.add(String.format(getString(R.string.title_home_category_count),
                    category.getCategoryBySelectedLanguage(), AppUtils.toLocalizedNumber(category.bookCount)));
            if (category.id == categoryId) {
                selection = i + 1;
            }
        }
        categoryAdapter.clear();
        categoryAdapter.addAll(titles);
        categorySpinner.setSelection(selection);
        // Resetting categoryId before loadBooks makes the new stream drop the vanished category,
        // so the list matches the all entry the spinner now shows.
        if (selection == 0 && categoryId != -1) {
            categoryId = -1;
            loadBooks();
        }
    }

    private Flowable<List<Book>> queryBooks() {
        AppComponent store = AppComponent.getInstance(getContext().getApplicationContext());
        // A chosen category always takes the query along, even an empty one; only without a
        // category does an empty query fall back to the full list.
        if (categoryId != -1) {
            List<Long> categoryIds = Collections.singletonList(categoryId);
            return isFavourite
                    ? store.searchFavouriteBooks(categoryIds, query)
                    : store.searchDownloadedBooks(categoryIds, query);
        }
        if (!query.isEmpty()) {
            return isFavourite ? store.searchFavouriteBooks(query) : store.searchDownloadedBooks(query);
        }
        return isFavourite ? store.getFavouriteBooks() : store.getDownloadedBooks();
    }

    /**
     * Replaces the running stream with one for the current query and category.
     */
    private void loadBooks() {
        if (bookSubscription != null) {
            // CompositeDisposable.remove also disposes the old stream, so it stops delivering
            // lists for the previous filter.
            disposables.remove(bookSubscription);
        }
        bookSubscription = queryBooks()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Book>>() {
                    @Override
                    public void accept(List<Book> books) {
                        showBooks(books);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
        disposables.add(bookSubscription);
    }

    private void showBooks(List<Book> books) {
        // The list is set even when empty so old rows disappear.
        adapter.setItems(books);
        if (!books.isEmpty()) {
            messageView.setVisibility(View.GONE);
            return;
        }
        String message;
        // A search's empty message wins over the mode's; a category filter with no text gets the
        // mode's message.
        if (!query.isEmpty()) {
            message = String.format(getString(R.string.message_home_empty_search), query);
        } else if (isFavourite) {
            message = getString(R.string.message_home_empty_favourite);
        } else {
            message = getString(R.string.message_home_empty_download);
        }
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Returning false for other actions leaves them to the default handling.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        AppUtils.hideKeyboard(getActivity(), searchField);
        String text = searchField.getText().toString();
        // Only a changed text restarts the stream, so pressing search twice does not resubscribe.
        if (!query.equals(text)) {
            query = text;
            loadBooks();
        }
        return true;
    }

    /**
     * Selections before the first category list arrives are the filter's own start-up ones and
     * are ignored, so a restored category is kept.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (!categoriesLoaded) {
            return;
        }
        // Position 0 maps to -1 and position n to categories[n - 1], e.g. position 2 to the second
        // category.
        long selected = position == 0 ? -1 : categories.get(position - 1).id;
        // The same id, as when showCategories restores the selection, does not reload.
        if (selected != categoryId) {
            categoryId = selected;
            loadBooks();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Same keys as read back in onCreate.
        outState.putString("EXTRA.SSSSS_TTTTT_RRRR", query);
        outState.putLong("extra.C_ID", categoryId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // clear, unlike dispose, keeps the composite usable for the next view; bookSubscription is
        // dropped so the next loadBooks does not remove an already disposed handle.
        disposables.clear();
        bookSubscription = null;
        super.onDestroyView();
    }
}
