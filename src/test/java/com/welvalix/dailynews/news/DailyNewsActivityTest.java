/*
 * Robolectric tests of DailyNewsActivity against the stub ApiServer. The adapter always starts
 * with an entry whose i is -1, which opens the favourites, and a null entry, then the news. news()
 * asserts those two and returns the rest. The activity opens before each test, which waits for the
 * first page. The tests cover paging on scroll, the category popup and search, with its empty and
 * error messages.
 */
package com.welvalix.dailynews.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.naing.screencracker.R;
import com.welvalix.ApiTestCase;
import com.welvalix.TestSupport;
import com.welvalix.dailynews.favourite.FavouriteNewsActivity;
import com.welvalix.dailynews.model.RNews;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import stubs.api.ApiServer;

/** The row that opens the detail dialog is tested in NewsDetailFragmentTest, which opens it so. */
@RunWith(RobolectricTestRunner.class)
public class DailyNewsActivityTest extends ApiTestCase {

    private DailyNewsActivity activity;
    private RecyclerView list;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(DailyNewsActivity.class).setup().get();
        list = activity.findViewById(R.id.rvList);
        // More than two items means at least one news item has arrived after the two fixed
        // entries.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 2);
    }

    /** The news after the favourite news row and the loading row. */
    private List<RNews> news() {
        // Because news() asserts the first two entries, every wait that calls it also checks that
        // those entries keep their place.
        List<RNews> items = ((NewsAdapter) list.getAdapter()).getItems();
        assertEquals(-1, items.get(0).i);
        assertNull(items.get(1));
        return items.subList(2, items.size());
    }

    @Test
    public void firstRowOpensFavouritesAndNewsOfAllCategoriesPageOnScroll() {
        // The first page holds 10 news.
        assertEquals(10, news().size());
        assertEquals(Arrays.asList("Rain expected across the delta", "Daily Eleven", "2024-01-28 09:00"),
            TestSupport.texts(TestSupport.row(list, 2)));
        // Tapping row 0 starts FavouriteNewsActivity.
        TestSupport.row(list, 0).performClick();
        assertEquals(FavouriteNewsActivity.class.getName(),
            shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Each large scroll reaches the end and loads the next page: 10 becomes 20, then 24. The
        // last page has 4 news and ends with id 1001.
        list.scrollBy(0, 100000);
        TestSupport.waitFor(() -> news().size() == 20);
        list.scrollBy(0, 100000);
        TestSupport.waitFor(() -> news().size() == 24);
        assertEquals(1001, news().get(23).i);
    }

    @Test
    public void titleOpensTheCategoriesAndAPickReloadsThatCategory() {
        activity.findViewById(R.id.tvToolbarTitle).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView categories = popup.getContentView().findViewById(R.id.rvCategory);
        // the all entry, then the 16 categories that a new install stores
        TestSupport.waitFor(() -> categories.getAdapter().getItemCount() == 17);
        CategoryPopup.CategoryPopupAdapter adapter = (CategoryPopup.CategoryPopupAdapter) categories.getAdapter();
        // Entry 0 has id 0 and entry 3 has id 3, so in this list an entry's index equals its id.
        assertEquals(0, adapter.getItem(0).id);
        assertEquals(3, adapter.getItem(3).id);

        // Sending 3 through the click subject picks category 3. The popup closes, and the title
        // shows that category's name followed by two spaces and a down arrow.
        adapter.getClickSubject().onNext(3);
        assertFalse(popup.isShowing());
        assertEquals(adapter.getItem(3).category + "  \u25bc",
            ((TextView) activity.findViewById(R.id.tvToolbarTitle)).getText().toString());
        // category 3 has 8 news
        TestSupport.waitFor(() -> news().size() == 8);
        // The 8 news run from 1022 down to 1003, newest first.
        assertEquals(1022, news().get(0).i);
        assertEquals(1003, news().get(7).i);
    }

    @Test
    public void searchNarrowsTheNewsAndCollapsingRestoresThem() {
        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // The action view is expanded before the query is set, and passing true submits it.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("bridge", true);
        TestSupport.waitFor(() -> news().size() == 1);
        assertEquals("New bridge opens in Yangon", news().get(0).t);

        ((SearchView) search.getActionView()).setQuery("nothing like this", true);
        // A query with no match shows a message containing No news.
        TestSupport.waitFor(() -> TestSupport.texts(activity.findViewById(R.id.tvMessage)).contains("No news"));
        // Only the next news request fails. So the same bridge query that worked before now shows
        // the connection message, which shows the submit went to the server again.
        ApiServer.failNext("news");
        ((SearchView) search.getActionView()).setQuery("bridge", true);
        TestSupport.waitFor(() -> TestSupport.texts(activity.findViewById(R.id.tvMessage)).contains(
            "Could not get data from the server. Please check your connection and try again."));

        // Collapsing the search brings back the 10 news of the first page.
        search.collapseActionView();
        TestSupport.waitFor(() -> news().size() == 10);
    }
}
