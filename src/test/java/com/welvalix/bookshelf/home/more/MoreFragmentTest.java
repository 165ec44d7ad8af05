/*
 * Exercises the more tab of MainActivity. Its news menu is checked entry by entry against
 * NewsMenu.getHorizontalMenu and against the screen each tile opens. Choosing the Myanmar radio
 * button recreates the activity, and the second test then walks the category and author tabs of
 * the new instance to check names and counts. select must run before any lookup of a view that
 * belongs to the chosen tab.
 */
package com.welvalix.bookshelf.home.more;

import static com.welvalix.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.naing.screencracker.R;
import com.welvalix.ApiTestCase;
import com.welvalix.TestSupport;
import com.welvalix.bookshelf.MMBookshelf;
import com.welvalix.bookshelf.MainActivity;
import com.welvalix.bookshelf.author.AuthorActivity;
import com.welvalix.bookshelf.model.NewsMenu;
import com.welvalix.bookshelf.utils.AppPreferences;
import com.welvalix.dailynews.cc.CCActivity;
import com.welvalix.dailynews.exrate.ExchangeRateActivity;
import com.welvalix.dailynews.favourite.FavouriteNewsActivity;
import com.welvalix.dailynews.images.ImagesActivity;
import com.welvalix.dailynews.news.DailyNewsActivity;
import com.welvalix.dailynews.petrol.PetrolPriceActivity;
import com.welvalix.lottery.LotteryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest extends ApiTestCase {

    /** Myanmar digits, with no Latin ones. */
    private static final String MYANMAR_NUMBER = "[^0-9]*[\u1040-\u1049]+[^0-9]*";

    /**
     * The wait has a condition that is already true, so it only lets TestSupport.waitFor do its
     * own work before the tab is used.
     */
    private static void select(MainActivity activity, int tab) {
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(tab);
        TestSupport.waitFor(() -> true);
    }

    @Test
    public void eachNewsMenuEntryShowsItsIconTitleAndColourAndOpensItsScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        select(activity, R.id.navigation_more);
        RecyclerView menu = activity.findViewById(R.id.rvMenu);
        List<NewsMenu> entries = NewsMenu.getHorizontalMenu();
        // Screens are listed in the same order as the menu entries, and they are paired by index,
        // so reordering either list breaks the test.
        Class<?>[] screens = {DailyNewsActivity.class, ImagesActivity.class, LotteryActivity.class,
            ExchangeRateActivity.class, PetrolPriceActivity.class, CCActivity.class, FavouriteNewsActivity.class};
        assertEquals(screens.length, menu.getAdapter().getItemCount());
        for (int i = 0; i < screens.length; i++) {
            NewsMenu entry = entries.get(i);
            View tile = row(menu, i);
            assertEquals(activity.getString(entry.titleResId),
                ((TextView) tile.findViewById(R.id.tvTitle)).getText().toString());
            // The icon is compared by resource entry name, because the entry holds a name while
            // the drawable gives the id it was created from.
            int icon = shadowOf(((ImageView) tile.findViewById(R.id.ivIcon)).getDrawable()).getCreatedFromResId();
            assertEquals(entry.icon, activity.getResources().getResourceEntryName(icon));
            // The tile's background must be a ColorDrawable, or this cast throws.
            assertEquals(activity.getResources().getColor(entry.colorResId), ((ColorDrawable) tile.getBackground()).getColor());

            tile.performClick();
            // getNextStartedActivity takes the intent off the queue, so each click is checked
            // against its own screen only.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void myanmarChoiceRecreatesWithMyanmarNamesAndDigitsAndTheTabsKeepWorking() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity first = controller.get();
        select(first, R.id.navigation_more);
        // English is checked at first. Checking Myanmar recreates the activity, so the controller
        // hands back a new instance once that is done.
        assertTrue(((RadioButton) first.findViewById(R.id.rbEnglish)).isChecked());
        ((RadioButton) first.findViewById(R.id.rbMyanmar)).setChecked(true);
        TestSupport.waitFor(() -> controller.get() != first);
        MainActivity activity = controller.get();
        // Both the global flag and the stored preference must now say the app is not in English.
        assertFalse(MMBookshelf.isAppEngLanguage);
        assertFalse(AppPreferences.getInstance(activity).isEnglishLanguage());
        assertTrue(((RadioButton) activity.findViewById(R.id.rbMyanmar)).isChecked());

        select(activity, R.id.navigation_category);
        RecyclerView categories = activity.findViewById(R.id.rvList);
        // More than one row means at least one category is listed after the strip at position 0.
        TestSupport.waitFor(() -> categories.getAdapter().getItemCount() > 1);
        List<String> texts = TestSupport.texts(row(categories, 1));
        assertEquals("\u101d\u1010\u1039\u1011\u102f", texts.get(0));
        // The actual count text is passed as the failure message, so a mismatch shows what was
        // displayed.
        assertTrue(texts.get(1), texts.get(1).matches(MYANMAR_NUMBER));

        select(activity, R.id.navigation_author);
        // The first index entry starts AuthorActivity, which is built here from that intent so its
        // first author can be read.
        row((RecyclerView) activity.findViewById(R.id.rvIndex), 0).performClick();
        Intent authors = shadowOf(activity).getNextStartedActivity();
        AuthorActivity authorActivity = Robolectric.buildActivity(AuthorActivity.class, authors).setup().get();
        RecyclerView authorList = authorActivity.findViewById(R.id.rvList);
        TestSupport.waitFor(() -> authorList.getAdapter().getItemCount() > 0);
        texts = TestSupport.texts(row(authorList, 0));
        assertEquals("\u1000\u103b\u1031\u102c\u103a\u1007\u1004\u103a", texts.get(0));
        assertTrue(texts.get(1), texts.get(1).matches(MYANMAR_NUMBER));
    }
}
