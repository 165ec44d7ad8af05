/*
 * Checks behaviour that screens share through BaseActivity. Banner ads fall back from AdMob to
 * Facebook, and the detail screen's interstitial does the same. Searches and reads log Firebase
 * Analytics events, and MainActivity subscribes to the "engagement" messaging topic. Each test
 * builds the screen it needs directly; detail() supplies the one book Intent used both to open the
 * detail screen and to store a downloaded record. Results are read from what the ad views,
 * FirebaseAnalytics and FirebaseMessaging record: hierarchy changes, logged events and
 * subscription attempts.
 */
package com.welvalix.bookshelf.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.naing.screencracker.R;
import com.welvalix.ApiTestCase;
import com.welvalix.TestSupport;
import com.welvalix.bookshelf.MainActivity;
import com.welvalix.bookshelf.author.AuthorActivity;
import com.welvalix.bookshelf.book.BookActivity;
import com.welvalix.bookshelf.detail.DetailActivity;
import com.welvalix.bookshelf.model.Book;
import com.welvalix.bookshelf.model.RBook;
import com.welvalix.bookshelf.reader.ReaderActivity;
import com.welvalix.bookshelf.repository.AppComponent;
import com.welvalix.bookshelf.utils.AppPreferences;
import com.welvalix.dailynews.cc.CCActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What screens get through BaseActivity: banners, the detail interstitial, analytics; and the topic. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest extends ApiTestCase {

    /**
     * The RBook has only i and t set, which is enough for DetailActivity to open and for the read
     * event to report "River of Stars".
     */
    private static Intent detail() {
        RBook book = new RBook();
        book.i = 1;
        book.t = "River of Stars";
        return new Intent().putExtra(DetailActivity.EXTRA_BOOK_DETAIL, book);
    }

    @Test
    public void aBannerTriesAdMobThenFacebook() {
        // Only create() runs, and at this point the AdMob view is already the container's first
        // child.
        FrameLayout ads = Robolectric.buildActivity(CCActivity.class).create().get().findViewById(R.id.adContainer);
        assertEquals(com.google.android.gms.ads.AdView.class, ads.getChildAt(0).getClass());
        List<String> changes = new ArrayList<>();
        // The listener is attached after the AdMob view was added, so it records only later
        // changes: the AdMob view taken out, the Facebook view put in, then that one taken out as
        // well.
        ads.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                changes.add("+" + child.getClass().getName());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                changes.add("-" + child.getClass().getName());
            }
        });
        // The wait ends at exactly three recorded changes, the full fallback sequence.
        TestSupport.waitFor(() -> changes.size() == 3);
        assertEquals(Arrays.asList("-com.google.android.gms.ads.AdView", "+com.facebook.ads.AdView",
            "-com.facebook.ads.AdView"), changes);
    }

    @Test
    public void theDetailInterstitialTriesAdMobThenFacebook() throws Exception {
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, detail()).create().get();
        // The interstitial fields are private, so they are read by reflection; getDeclaredField
        // throws NoSuchFieldException if DetailActivity renames them.
        Field adMob = DetailActivity.class.getDeclaredField("interstitialAd");
        Field facebook = DetailActivity.class.getDeclaredField("facebookInterstitialAd");
        adMob.setAccessible(true);
        facebook.setAccessible(true);
        assertNotNull(adMob.get(activity));
        assertNull(facebook.get(activity));
        // After one pass of queued work, the AdMob interstitial has failed and the Facebook one
        // has been created.
        TestSupport.waitFor(() -> true);
        assertNotNull(facebook.get(activity));
    }

    private static void searchAndCheckEvent(Activity activity, String text, String event) {
        EditText field = (EditText) ((FrameLayout) activity.findViewById(R.id.titleFrameLayout)).getChildAt(0);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        checkEvent(activity, event, text);
    }

    private static void checkEvent(Activity activity, String name, String item) {
        // Only the newest logged event is checked, so earlier events from setup do not matter; an
        // empty log makes get throw IndexOutOfBoundsException.
        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getInstance(activity).getLoggedEvents();
        FirebaseAnalytics.Event event = events.get(events.size() - 1);
        assertEquals(name, event.name);
        assertEquals(item, event.params.getString(FirebaseAnalytics.Param.ITEM_NAME));
    }

    @Test
    public void searchesAndReadsLogTheirEvents() throws IOException {
        searchAndCheckEvent(Robolectric.buildActivity(AuthorActivity.class).setup().get(), "Khin", "search_author");
        // BookActivity needs the extra.C_ID extra to know which list to load.
        searchAndCheckEvent(Robolectric.buildActivity(BookActivity.class, new Intent().putExtra("extra.C_ID", 1L))
            .setup().get(), "Rain", "search_book");

        Application application = RuntimeEnvironment.getApplication();
        // With the storage permission granted, the read row can use the file without asking for
        // it.
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The stored record copies the detail book, is marked downloaded and points at a real
        // one-byte file, so the read row finds an existing file.
        Book stored = new Book(detail().getParcelableExtra(DetailActivity.EXTRA_BOOK_DETAIL));
        stored.setDownloaded(true);
        stored.downloadPath = new File(application.getExternalFilesDir(null), "1.pdf").getPath();
        Files.write(new File(stored.downloadPath).toPath(), new byte[]{1});
        long[] saved = {0};
        // The insert is asynchronous; a positive id means the row has been written before the
        // detail screen queries it.
        AppComponent.getInstance(application).insertBookAsync(stored).subscribe(id -> saved[0] = id);
        TestSupport.waitFor(() -> saved[0] > 0);

        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, detail()).setup().get();
        RecyclerView rows = activity.findViewById(R.id.rvDetail);
        TestSupport.waitFor(() -> rows.getAdapter() != null);
        // Laying the list out 5000 pixels tall binds every row, so that position 1, the read
        // action, has a view holder to click.
        TestSupport.layout(rows, 5000);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        checkEvent(activity, "read_book", "River of Stars");
        assertEquals(ReaderActivity.class.getName(),
            shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainSubscribesTheEngagementTopicUntilItSucceeds() {
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        AppPreferences preferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        // FirebaseMessaging is a shared instance, so attempts are counted from this baseline
        // rather than from zero.
        int attempts = messaging.getSubscriptionAttempts();

        // The first launch's subscription fails, so the sss flag stays false.
        messaging.failNextSubscription(new IOException("no network"));
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitFor(() -> true);
        assertFalse(preferences.isSssFlag());

        // A second launch tries again, succeeds and sets the flag.
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitFor(preferences::isSssFlag);
        assertTrue(messaging.getSubscribedTopics().contains("engagement"));

        // Once the flag is set, a launch does not subscribe again, so the count rises by two
        // rather than three.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(attempts + 2, messaging.getSubscriptionAttempts());
    }
}
