/*
 * Drives MainActivity under Robolectric against the stubbed API of ApiTestCase. Books are fetched
 * from the API and written to the store on a worker thread. A tab is then chosen through the
 * bottom navigation, and its BookListFragment is read back through its list, category spinner,
 * search field and message view. openTab must run before any helper that reads the fragment's
 * views.
 */
package com.welvalix.bookshelf.home.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.naing.screencracker.R;
import com.welvalix.ApiTestCase;
import com.welvalix.TestSupport;
import com.welvalix.bookshelf.MainActivity;
import com.welvalix.bookshelf.detail.DetailActivity;
import com.welvalix.bookshelf.model.Book;
import com.welvalix.bookshelf.model.RBook;
import com.welvalix.bookshelf.repository.AppComponent;
import com.welvalix.bookshelf.repository.RepositoryFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import q.rorbin.badgeview.Badge;

/**
 * The favourites and downloads tabs of MainActivity over the stored books, and their badges.
 */
@RunWith(RobolectricTestRunner.class)
public class BookListTabTest extends ApiTestCase {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the work on a new single-thread executor and blocks the caller for at most ten seconds.
     * A failure in the work comes back as an ExecutionException and a slow one as a
     * TimeoutException, and either fails the test.
     */
    private static <T> T io(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get(10, TimeUnit.SECONDS);
    }

    /** Stores the API's book as the detail screen would, the way a like or a download leaves it. */
    private Book store(long id, boolean favourite, boolean downloaded) throws Exception {
        return io(() -> {
            // blockingFirst waits for the first emission of the shared book for this id, which is
            // wrapped in a new Book before its flags are set.
            Book book = new Book(RepositoryFactory.getInstance(app).getSharedBook(String.valueOf(id)).blockingFirst());
            book.setFavourite(favourite);
            book.setDownloaded(downloaded);
            // The id returned by the insert replaces the book's id, so the returned Book carries
            // the stored row's id.
            book.id = AppComponent.getInstance(app).insertBookNow(book);
            return book;
        });
    }

    /**
     * Selecting the item fires the navigation listener that swaps the fragment. The cast throws
     * ClassCastException if the container holds anything but a BookListFragment.
     */
    private static BookListFragment openTab(MainActivity activity, int tab) {
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(tab);
        // The condition is already true, so this call is made only for what TestSupport.waitFor
        // does before it checks.
        TestSupport.waitFor(() -> true);
        return (BookListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static RecyclerView list(BookListFragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.rvList);
        // RecyclerView has child views only for rows that have been laid out, so layout must run
        // before children are read.
        TestSupport.layout(list, 3000);
        return list;
    }

    /**
     * Titles come from attached children in display order, so they show the adapter's sort, filter
     * and search as the user sees them.
     */
    private static List<String> titles(BookListFragment fragment) {
        RecyclerView list = list(fragment);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        }
        return titles;
    }

    private static void waitForTitles(BookListFragment fragment, String... expected) {
        TestSupport.waitFor(() -> titles(fragment).equals(Arrays.asList(expected)));
    }

    private static List<String> filter(Spinner spinner) {
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            entries.add(spinner.getItemAtPosition(i).toString());
        }
        return entries;
    }

    private static void search(BookListFragment fragment, String text) {
        EditText field = fragment.getView().findViewById(R.id.etSearch);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String message(BookListFragment fragment) {
        TextView message = fragment.getView().findViewById(R.id.tvMessage);
        // Null stands for a hidden message, so a test can assert that none is shown.
        return message.getVisibility() == View.VISIBLE ? message.getText().toString() : null;
    }

    /**
     * Reads a private MainActivity field by name, so renaming that field makes this throw
     * NoSuchFieldException.
     */
    private static Badge badge(MainActivity activity, String name) throws Exception {
        Field field = MainActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Badge) field.get(activity);
    }

    @Test
    public void favouritesTabListsNewestFirstSearchesFiltersAndOpensABook() throws Exception {
        store(1, true, false);
        store(3, true, true);
        store(2, true, false);
        // Book 5 is downloaded but not a favourite, so it must stay out of this tab.
        store(5, false, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BookListFragment fragment = openTab(activity, R.id.navigation_favourite);
        // Newest first: the favourites were stored as 1, 3, 2, so book 2 leads, then book 3
        // (Evening Bells, checked below), then book 1.
        waitForTitles(fragment, "The Monsoon House", "Evening Bells", "River of Stars");

        Spinner spinner = fragment.getView().findViewById(R.id.spCategory);
        TestSupport.waitFor(() -> filter(spinner).equals(Arrays.asList("All categories", "Novels (2)", "Poetry (1)")));
        // Position 2 is Poetry (1), whose only favourite is Evening Bells. Position 0 clears the
        // filter.
        spinner.setSelection(2);
        waitForTitles(fragment, "Evening Bells");
        spinner.setSelection(0);
        waitForTitles(fragment, "The Monsoon House", "Evening Bells", "River of Stars");

        search(fragment, "river");
        waitForTitles(fragment, "River of Stars");
        search(fragment, "Bagan");
        waitForTitles(fragment);
        assertEquals("No book found for \"Bagan\".", message(fragment));
        search(fragment, "");
        waitForTitles(fragment, "The Monsoon House", "Evening Bells", "River of Stars");

        // Position 1 is book 3 under the newest-first order, which the extras below confirm.
        list(fragment).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        RBook book = detail.getParcelableExtra(DetailActivity.EXTRA_BOOK_DETAIL);
        assertEquals(3, book.i);
        assertEquals("Evening Bells", book.t);
        // The extra must carry the same size and page count as the book the API returns for id 3.
        assertEquals(RepositoryFactory.getInstance(activity).getSharedBook("3").blockingFirst().getSizeAndPageCount(),
            book.getSizeAndPageCount());
    }

    @Test
    public void downloadsTabFollowsChangesMadeElsewhere() throws Exception {
        // Only a favourite is stored, so the downloads tab starts empty and shows its empty
        // message.
        store(1, true, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BookListFragment fragment = openTab(activity, R.id.navigation_download);
        TestSupport.waitFor(() -> "No downloaded books yet.".equals(message(fragment)));
        Spinner spinner = fragment.getView().findViewById(R.id.spCategory);

        // Stored after the tab is open, so the list and spinner must pick the book up without the
        // tab being reopened.
        Book book = store(7, false, true);
        waitForTitles(fragment, "Little Elephant");
        assertEquals(null, message(fragment));
        TestSupport.waitFor(() -> filter(spinner).equals(Arrays.asList("All categories", "Children (1)")));
        spinner.setSelection(1);
        waitForTitles(fragment, "Little Elephant");

        // The subscription runs asynchronously, hence the waits. The test expects that removing
        // the favourite also drops this downloaded, non-favourite book from the downloads list.
        AppComponent.getInstance(app).removeFavourite(book).subscribe();
        waitForTitles(fragment);
        TestSupport.waitFor(() -> filter(spinner).equals(Arrays.asList("All categories")));
        // When its category disappears, the spinner falls back to All categories at position 0.
        assertEquals(0, spinner.getSelectedItemPosition());
        assertEquals("No downloaded books yet.", message(fragment));
    }

    @Test
    public void badgesCountTheStoredBooksOnResume() throws Exception {
        // With two favourites and no downloads at startup, the favourite badge shows 2 and the
        // download badge stays hidden at 0.
        store(1, true, false);
        store(2, true, false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Badge favourites = badge(controller.get(), "favouriteBadge");
        Badge downloads = badge(controller.get(), "downloadBadge");
        TestSupport.waitFor(() -> favourites.getBadgeNumber() == 2);
        assertEquals(View.VISIBLE, ((View) favourites).getVisibility());
        assertEquals(0, downloads.getBadgeNumber());
        assertTrue(((View) downloads).getVisibility() != View.VISIBLE);

        store(3, false, true);
        // Badges are recounted on resume, so a pause and resume is needed to see the book stored
        // after startup.
        controller.pause().resume();
        TestSupport.waitFor(() -> downloads.getBadgeNumber() == 1);
        assertEquals(View.VISIBLE, ((View) downloads).getVisibility());
        assertEquals("1", ((TextView) downloads).getText().toString());
        assertEquals(2, favourites.getBadgeNumber());
    }
}
