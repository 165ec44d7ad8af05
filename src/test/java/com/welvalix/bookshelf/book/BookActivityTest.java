/*
 * Tests BookActivity for a category, opened with IS_CCC true and the category name as the search
 * hint, and for an author, opened through ActivityNavigator.openBookWithoutCcc. The category tests
 * drive paging, server errors and refresh through ApiServer.failNext. They also cover search and
 * clear, and the downloaded mark, which comes from a record stored through AppComponent before the
 * screen opens. The author test checks that the name becomes the title and that there is no search
 * action. The helpers read a row's title and trigger paging by binding the last row.
 */
package com.welvalix.bookshelf.book;

import static com.welvalix.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.naing.screencracker.R;
import com.welvalix.ApiTestCase;
import com.welvalix.TestSupport;
import com.welvalix.bookshelf.detail.DetailActivity;
import com.welvalix.bookshelf.model.Book;
import com.welvalix.bookshelf.model.RBook;
import com.welvalix.bookshelf.repository.AppComponent;
import com.welvalix.bookshelf.utils.ActivityNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Collections;

import stubs.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class BookActivityTest extends ApiTestCase {

    /**
     * Opens category 1, named "Novels", in category mode.
     */
    private static BookActivity openNovels() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookActivity.class)
            .putExtra("extra.C_ID", 1L).putExtra("extra.CCCCCC", "Novels").putExtra("extra.IS_CCC", true);
        return Robolectric.buildActivity(BookActivity.class, intent).setup().get();
    }

    private static String title(RecyclerView list, int position) {
        return TestSupport.texts(row(list, position)).get(0);
    }

    private static void scrollToEnd(RecyclerView list) {
        // Binding the last row through row() stands in for scrolling to the end, which is what
        // makes the list ask for its next page.
        row(list, list.getAdapter().getItemCount() - 1);
    }

    @Test
    public void aCategoryPagesToItsEndAndRefreshesFromPageOne() {
        // failNext makes the next "books" request fail, so the first load ends on the connection
        // error message.
        ApiServer.failNext("books");
        BookActivity activity = openNovels();
        RecyclerView list = activity.findViewById(R.id.rvList);
        View loading = activity.findViewById(R.id.llLoading);
        TestSupport.waitFor(() -> TestSupport.texts(activity.findViewById(R.id.tvMessage))
            .contains("Could not get data from the server. Please check your connection and try again."));
        // Refresh retries the first page, which holds ten books.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 10);
        // The next books request will be the one for page two, so arming the failure here makes
        // that request fail.
        ApiServer.failNext("books");
        assertEquals("River of Stars", title(list, 0));
        assertEquals(View.GONE, activity.findViewById(R.id.tvMessage).getVisibility());

        // The first scroll to the end hits the armed failure, and the message becomes visible.
        scrollToEnd(list);
        TestSupport.waitFor(() -> activity.findViewById(R.id.tvMessage).getVisibility() == View.VISIBLE);
        // The second scroll retries page two, which adds one book and brings the count to 11.
        scrollToEnd(list);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("The Long Road", title(list, 10));

        // The next scroll finds no more books and hides the loading view; one more scroll after
        // that starts nothing, so loading stays hidden and the count stays at 11.
        scrollToEnd(list);
        TestSupport.waitFor(() -> loading.getVisibility() == View.GONE);
        scrollToEnd(list);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(11, list.getAdapter().getItemCount());

        // Refresh reloads from page one, so the list drops back to the first ten books.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("River of Stars", title(list, 0));
    }

    @Test
    public void aSearchNarrowsTheCategoryAndClearRestoresIt() {
        // A downloaded record with idBook 2 is stored before the screen opens, so the list can
        // mark the matching row.
        Book downloaded = new Book();
        downloaded.idBook = 2;
        downloaded.setDownloaded(true);
        AppComponent.getInstance(RuntimeEnvironment.getApplication()).insertBookAsync(downloaded)
            .subscribe(id -> downloaded.id = id);
        TestSupport.waitFor(() -> downloaded.id > 0);

        BookActivity activity = openNovels();
        RecyclerView list = activity.findViewById(R.id.rvList);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Only the second row's book matches the stored record, so only that row shows the
        // downloaded mark.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.viewDownloaded).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.viewDownloaded).getVisibility());

        EditText search = (EditText) ((FrameLayout) activity.findViewById(R.id.titleFrameLayout)).getChildAt(0);
        assertEquals("Novels", search.getHint().toString());
        search.setText("river");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("River of Stars", title(list, 0));

        search.setText("zzz");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 0);
        // With no match, the message quotes the query.
        assertEquals("No book found for \"zzz\"", TestSupport.texts(activity.findViewById(R.id.tvMessage)).get(0));

        // action_clear empties the field at once, and the full category list then returns.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_clear));
        assertEquals("", search.getText().toString());
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(View.GONE, activity.findViewById(R.id.tvMessage).getVisibility());

        // The Intent for the second row carries isDownloaded true, taken from the stored record.
        row(list, 1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        RBook book = detail.getParcelableExtra(DetailActivity.EXTRA_BOOK_DETAIL);
        assertEquals(2, book.i);
        assertTrue(book.isDownloaded);
    }

    @Test
    public void anAuthorsListShowsTheNameAsTitleAndNoSearch() {
        // A plain Activity acts as the caller, since openBookWithoutCcc needs only something to
        // start from.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openBookWithoutCcc(from, 3, "Khaing Nwe");
        BookActivity activity = Robolectric.buildActivity(BookActivity.class,
            shadowOf(from).getNextStartedActivity()).setup().get();
        assertEquals(Collections.singletonList("Khaing Nwe"),
            TestSupport.texts(activity.findViewById(R.id.titleFrameLayout)));
        // The author list inflates no search action.
        assertNull(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search));
    }
}
