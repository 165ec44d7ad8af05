/*
 * Drives the app's launch path under Robolectric: a first-run splash that shows a language picker,
 * a later launch that skips it, and the main screen's bottom navigation. The splash and main
 * screens are built as separate activities, joined only by the Intent the splash starts, which the
 * tests capture and pass on. The stored language choice lives in AppPreferences, so the second
 * test writes it directly before launching. The tab test switches tabs in a fixed order and checks
 * the shown fragment, its tag and the toolbar title after each switch.
 */
package com.welvalix.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.naing.screencracker.R;
import com.welvalix.ApiTestCase;
import com.welvalix.TestSupport;
import com.welvalix.bookshelf.home.author.AuthorFragment;
import com.welvalix.bookshelf.home.books.BookListFragment;
import com.welvalix.bookshelf.home.category.CategoryFragment;
import com.welvalix.bookshelf.home.more.MoreFragment;
import com.welvalix.bookshelf.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainFlowTest extends ApiTestCase {

    /**
     * Polls until the splash has started an activity, since the start may come from queued work
     * rather than from setup itself. getNextStartedActivity removes the Intent it returns, so the
     * one-element array keeps the Intent the successful poll pulled; calling the method again
     * would give the next Intent or null.
     */
    private static Intent nextStarted(SplashActivity splash) {
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void firstRunPicksLanguageThenOpensMainOnCategoryTab() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        FrameLayout container = splash.findViewById(R.id.viewLangContainer);
        // A single child means the picker view was inflated, which is expected only while no
        // language is stored.
        assertEquals(1, container.getChildCount());

        ((RadioButton) splash.findViewById(R.id.rbEnglish)).setChecked(true);
        // Checking the English radio button is the only input; the splash then stores the choice
        // and starts MainActivity.
        Intent main = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(AppPreferences.getInstance(splash).isAppLanguageSet());
        assertTrue(AppPreferences.getInstance(splash).isEnglishLanguage());

        // MainActivity is built from the captured Intent so that any extras the splash added reach
        // it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        // With no tab chosen yet, MainActivity opens on the category tab.
        assertEquals(R.id.navigation_category, navigation.getSelectedItemId());
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof CategoryFragment);
        assertEquals(activity.getString(R.string.title_toolbar_category),
            ((TextView) activity.findViewById(R.id.tvToolbarTitle)).getText().toString());
    }

    @Test
    public void secondLaunchSkipsThePicker() {
        AppPreferences preferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        preferences.setAppEnglishLanguage(true);
        preferences.markAppLanguageSet();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The container stays empty because the stored choice makes the splash skip inflating the
        // picker.
        assertEquals(0, ((FrameLayout) splash.findViewById(R.id.viewLangContainer)).getChildCount());
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void eachBottomTabShowsItsFragmentAndTitle() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        TextView title = activity.findViewById(R.id.tvToolbarTitle);
        // tabs, titles and fragments are parallel arrays: index i of each describes one tab, so a
        // new tab must be added at the same index in all three. Category is the starting tab, and
        // putting it last makes the loop return to it from another tab.
        int[] tabs = {R.id.navigation_author, R.id.navigation_favourite, R.id.navigation_download,
            R.id.navigation_more, R.id.navigation_category};
        int[] titles = {R.string.title_toolbar_author, R.string.title_toolbar_favourites,
            R.string.title_toolbar_download, R.string.title_toolbar_more, R.string.title_toolbar_category};
        // The favourite and download tabs both show BookListFragment, so only the tag and the
        // title tell them apart.
        Class<?>[] fragments = {AuthorFragment.class, BookListFragment.class, BookListFragment.class,
            MoreFragment.class, CategoryFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            navigation.setSelectedItemId(tabs[i]);
            // The always-true condition ends waitFor after one pass; the call is kept for the
            // queued work that pass lets run, such as the fragment transaction the tab switch
            // started.
            TestSupport.waitFor(() -> true);
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            assertNotNull(shown);
            assertEquals(fragments[i], shown.getClass());
            assertTrue(shown.isResumed());
            // Each fragment is added with its menu item's title as the tag.
            assertEquals(navigation.getMenu().findItem(tabs[i]).getTitle().toString(), shown.getTag());
            assertEquals(activity.getString(titles[i]), title.getText().toString());
        }
    }
}
