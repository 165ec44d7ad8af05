/*
 * Drives the news detail dialog end to end under Robolectric. Each test starts the daily news
 * activity against the API server from ApiTestCase and clicks a list row to open the dialog. It
 * then checks the html loaded into the WebView, the button icons and the local store. The helpers
 * share the dialog field that openAt sets, so openAt must run before any of them. Most steps end
 * in waitFor, because loads and store writes finish off the main thread and their results land on
 * the main looper.
 */
package app.news.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.naing.screencracker.R;
import com.welvalix.ApiTestCase;
import com.welvalix.TestSupport;
import com.welvalix.bookshelf.repository.AppComponent;
import com.welvalix.bookshelf.utils.AppPreferences;
import com.welvalix.dailynews.model.News;
import com.welvalix.dailynews.news.DailyNewsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import io.reactivex.schedulers.Schedulers;

/** The dialog as the daily news list opens it: its rows 2, 3 ... are the news 1024, 1023 ... */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailFragmentTest extends ApiTestCase {

    private DailyNewsActivity activity;
    private NewsDetailFragment dialog;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(DailyNewsActivity.class).setup().get();
    }

    private void openAt(int row) {
        RecyclerView list = activity.findViewById(R.id.rvList);
        // The list must have loaded past its first rows before any click; row then scrolls to the
        // target so that its holder exists.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 2);
        TestSupport.row(list, row).performClick();
        // An always-true condition idles the main looper once, letting the click's fragment
        // transaction run before the lookup.
        TestSupport.waitFor(() -> true);
        dialog = (NewsDetailFragment) activity.getSupportFragmentManager().findFragmentByTag("news_detail");
    }

    private ShadowWebView web() {
        return shadowOf((WebView) dialog.getView().findViewById(R.id.wvNews));
    }

    /** Waits for a page with that text (the API's news n ends with "news n.") and returns its html. */
    private String page(String text) {
        // The null check comes first because nothing is loaded until the first page arrives.
        TestSupport.waitFor(() -> web().getLastLoadDataWithBaseURL() != null
            && web().getLastLoadDataWithBaseURL().data.contains(text));
        return web().getLastLoadDataWithBaseURL().data;
    }

    private void click(int id) {
        dialog.getView().findViewById(id).performClick();
        TestSupport.waitFor(() -> true);
    }

    private int favouriteIcon() {
        ImageView button = dialog.getView().findViewById(R.id.bnFavourite);
        // Compares the resource id the drawable was created from, which tells the filled heart
        // from the outline.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private News stored(long id) {
        // Any RuntimeException from the lookup is read as the news not being stored.
        try {
            return AppComponent.getInstance(activity).getNewsById(id).subscribeOn(Schedulers.io()).blockingGet();
        } catch (RuntimeException notStored) {
            return null;
        }
    }

    @Test
    public void newsNotStoredComesFromTheApiAndTheFavouriteButtonStoresAndRemovesIt() {
        // News 1024 is not saved before this test, so its page comes from the API and the heart
        // starts as an outline.
        openAt(2);
        page("<h3>Rain expected across the delta</h3>");
        assertEquals(R.drawable.ic_favorite_border_white_24dp, favouriteIcon());

        click(R.id.bnFavourite);
        TestSupport.waitFor(() -> favouriteIcon() == R.drawable.ic_favorite_red_300_24dp);
        News news = stored(1024);
        assertEquals("Daily Eleven", news.author);
        assertTrue(news.content.startsWith("<h3>Rain expected"));

        click(R.id.bnFavourite);
        TestSupport.waitFor(() -> favouriteIcon() == R.drawable.ic_favorite_border_white_24dp);
        assertNull(stored(1024));
    }

    @Test
    public void storedNewsComesFromTheStoreAndRefreshLoadsItAgain() {
        News news = new News();
        news.id = 1023;
        news.title = news.author = news.thumbnail = news.publishedDate = "";
        news.content = "<p>Kept copy</p>";
        // Saving news 1023 before opening makes the dialog show the stored copy, recognised by its
        // own content, with a filled heart.
        AppComponent.getInstance(activity).saveNews(news).subscribe();
        TestSupport.waitFor(() -> stored(1023) != null);

        openAt(3);
        page("Kept copy");
        assertEquals(R.drawable.ic_favorite_red_300_24dp, favouriteIcon());

        AppComponent.getInstance(activity).deleteNews(news).subscribe();
        TestSupport.waitFor(() -> stored(1023) == null);
        // After the deletion, refresh must fetch the API text again and reset the heart.
        click(R.id.bnRefresh);
        page("the full story of news 1023.");
        assertEquals(R.drawable.ic_favorite_border_white_24dp, favouriteIcon());
    }

    @Test
    public void nextAndPreviousWalkTheListButNotPastItsEnds() {
        // Row 11 is the last news, 1015, so next leaves the same load object in place, which shows
        // nothing was reloaded.
        openAt(11);
        page("news 1015.");
        ShadowWebView.LoadDataWithBaseURL last = web().getLastLoadDataWithBaseURL();
        click(R.id.bnNext);
        assertSame(last, web().getLastLoadDataWithBaseURL());
        click(R.id.bnPrevious);
        page("news 1016.");
        click(R.id.bnClose);

        openAt(2);
        page("news 1024.");
        click(R.id.bnNext);
        page("news 1023.");
        click(R.id.bnPrevious);
        page("news 1024.");
        last = web().getLastLoadDataWithBaseURL();
        // Previous at the first news, row 2, likewise reloads nothing.
        click(R.id.bnPrevious);
        assertSame(last, web().getLastLoadDataWithBaseURL());
    }

    @Test
    public void darkModeSwitchesTheColoursAndIsRememberedAndCloseDismisses() {
        openAt(2);
        assertTrue(page("news 1024.").contains("background-color: #fff"));
        click(R.id.bnDarkMode);
        // Dark mode rewrites the page colours, paints the WebView black and sets the
        // AppPreferences flag.
        assertTrue(page("news 1024.").contains("background-color: #000"));
        assertEquals(Color.BLACK, web().getBackgroundColor());
        assertTrue(AppPreferences.getInstance(activity).isDddFlag());
        click(R.id.bnClose);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("news_detail"));

        openAt(3);
        // The dark setting outlives closing, so the next dialog opens dark and the toggle turns it
        // back to light.
        assertTrue(page("news 1023.").contains("background-color: #000"));
        click(R.id.bnDarkMode);
        assertTrue(page("news 1023.").contains("background-color: #fff"));
        assertEquals(Color.WHITE, web().getBackgroundColor());
        assertFalse(AppPreferences.getInstance(activity).isDddFlag());
    }

    @Test
    public void anExamplelinkOpensTheAddressInItsQuery() {
        openAt(2);
        page("news 1024.");
        WebView webView = dialog.getView().findViewById(R.id.wvNews);
        // An ordinary link is consumed without starting any activity.
        assertTrue(web().getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.example.com/other"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A link with the examplelink scheme starts ACTION_VIEW, with the query part of the link
        // as its data.
        assertTrue(web().getWebViewClient().shouldOverrideUrlLoading(webView,
            "examplelink://open?https://www.example.com/story/7"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.example.com/story/7", view.getDataString());
    }
}
