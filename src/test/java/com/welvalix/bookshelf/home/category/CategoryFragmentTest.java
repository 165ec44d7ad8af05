/*
 * Checks the category tab of MainActivity against the stubbed API. Categories are fetched, written
 * to the store and listed below a leading strip of new books. Clicks on a row, a strip book or the
 * strip's more link start BookActivity or DetailActivity. A second test seeds the store directly
 * and makes the next category and recent fetches fail, showing that the stored rows survive and
 * that each part reports its own error.
 */
package com.welvalix.bookshelf.home.category;

import static com.welvalix.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.naing.screencracker.R;
import com.welvalix.ApiTestCase;
import com.welvalix.TestSupport;
import com.welvalix.bookshelf.MainActivity;
import com.welvalix.bookshelf.book.BookActivity;
import com.welvalix.bookshelf.detail.DetailActivity;
import com.welvalix.bookshelf.model.Category;
import com.welvalix.bookshelf.model.RBook;
import com.welvalix.bookshelf.repository.AppComponent;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest extends ApiTestCase {

    /**
     * Runs the store read on the io scheduler and blocks until it returns, so the caller gets the
     * categories as saved at that moment.
     */
    private static List<Category> stored() {
        return Single.fromCallable(() -> AppComponent.getInstance(RuntimeEnvironment.getApplication()).getCategories())
            .subscribeOn(Schedulers.io()).blockingGet();
    }

    @Test
    public void categoriesAreStoredAndShownWithCountsAndTheStripOpensBooks() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        // Six rows: the new-books strip at position 0 plus the five categories that stored() then
        // confirms.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 6);
        assertEquals(5, stored().size());
        List<String> texts = TestSupport.texts(row(list, 1));
        assertEquals("Novels", texts.get(0));
        assertEquals("11 books", texts.get(1));
        assertEquals("5 books", TestSupport.texts(row(list, 5)).get(1));

        // The extras are read under the keys the activity is started with. The boolean defaults to
        // false here, so it must have been set for the check to pass.
        row(list, 1).performClick();
        Intent books = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookActivity.class.getName(), books.getComponent().getClassName());
        assertEquals(1, books.getLongExtra("extra.C_ID", 0));
        assertEquals("Novels", books.getStringExtra("extra.CCCCCC"));
        assertTrue(books.getBooleanExtra("extra.IS_CCC", false));

        // The strip loads its books separately, so the test waits for all ten before reading it;
        // its progress bar is gone by then.
        TestSupport.waitFor(() -> ((RecyclerView) row(list, 0).findViewById(R.id.rvBook)).getAdapter().getItemCount() == 10);
        View strip = row(list, 0);
        RecyclerView newBooks = strip.findViewById(R.id.rvBook);
        assertEquals(View.GONE, strip.findViewById(R.id.pbLoading).getVisibility());
        assertEquals("The Long Road", TestSupport.texts(row(newBooks, 0)).get(0));
        row(newBooks, 0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(33, ((RBook) detail.getParcelableExtra(DetailActivity.EXTRA_BOOK_DETAIL)).i);

        // The more link starts an intent that has an action but no class, so the test builds
        // BookActivity from it to check the ten recent books and the toolbar title.
        strip.findViewById(R.id.tvMore).performClick();
        Intent recent = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.intent.action.RECENT_BOOKS", recent.getAction());
        BookActivity recentBooks = Robolectric.buildActivity(BookActivity.class, recent).setup().get();
        RecyclerView recentList = recentBooks.findViewById(R.id.rvList);
        TestSupport.waitFor(() -> recentList.getAdapter().getItemCount() == 10);
        assertTrue(TestSupport.texts(recentBooks.findViewById(R.id.toolbar)).contains("New books"));
        assertEquals("The Long Road", TestSupport.texts(row(recentList, 0)).get(0));
        assertEquals("Clouds", TestSupport.texts(row(recentList, 9)).get(0));
    }

    @Test
    public void whenTheFetchFailsTheStoredCategoriesStayAndTheStripShowsTheError() {
        AppComponent store = AppComponent.getInstance(RuntimeEnvironment.getApplication());
        // Saved on the io scheduler and then polled, so the row is in place before the activity
        // starts.
        Schedulers.io().scheduleDirect(() -> store.saveCategories(Collections.singletonList(new Category(7, "m", "Stored"))));
        TestSupport.waitFor(() -> stored().size() == 1);
        // The next category fetch and the next recent fetch both fail, which covers both the list
        // and the strip.
        ApiServer.failNext("categories");
        ApiServer.failNext("recent");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Could not get data from the server. Please check your connection and try again.",
            ShadowToast.getTextOfLatestToast());
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.srlRefresh)).isRefreshing());
        // Two rows: the strip and the one stored category, which stays although the refresh
        // failed.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Stored", TestSupport.texts(row(list, 1)).get(0));
        TestSupport.waitFor(() -> row(list, 0).findViewById(R.id.tvMessage).getVisibility() == View.VISIBLE);
        View strip = row(list, 0);
        // The strip's error text is its third text view, at index 2.
        assertEquals(activity.getString(R.string.error_load_data), TestSupport.texts(strip).get(2));
    }
}
