/*
 * Robolectric tests that drive LotteryActivity only through its views, popups, dialogs and toasts.
 * start builds a fresh activity at xxhdpi for each test and waits until the prize list is visible,
 * so every test begins with the latest draw loaded. laidOut, pick and search are the shared steps:
 * they lay lists out so that rows exist, click a row of the newest popup, and read back what the
 * newest search dialog shows. The expected texts fix what the two loaded draws must contain, per
 * prize, letter and number.
 */
package com.welvalix.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.naing.screencracker.R;
import com.welvalix.ApiTestCase;
import com.welvalix.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LotteryActivityTest extends ApiTestCase {

    private LotteryActivity activity;
    private RecyclerView prizes;

    @Before
    public void start() {
        // A 1080 px screen, as wide as the lists are laid out below
        RuntimeEnvironment.setQualifiers("xxhdpi");
        // setup() takes the activity through create, start and resume, so its views exist before
        // findViewById is called.
        activity = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        prizes = activity.findViewById(R.id.rvLottery);
        TestSupport.waitFor(() -> prizes.getVisibility() == View.VISIBLE);
    }

    /**
     * A RecyclerView creates and binds row views only during layout, so the list is laid out
     * (TestSupport.layout with 20000) before its row texts are read; for the prize list this gives
     * all 16 rows.
     */
    private static List<String> laidOut(RecyclerView list) {
        TestSupport.layout(list, 20000);
        return TestSupport.texts(list);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks the row of the latest popup shown. */
    private static void pick(int list, int position) {
        // The newest popup window the application has shown; asserting that it is showing makes
        // sure the preceding click opened it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView rows = popup.getContentView().findViewById(list);
        laidOut(rows);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, which is why
        // laidOut runs first.
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        // A pick must close the popup.
        assertFalse(popup.isShowing());
    }

    /** The texts of the result dialog that a search opens. */
    private List<String> search(String from, String to) {
        ((EditText) activity.findViewById(R.id.etSearchNumber)).setText(from);
        ((EditText) activity.findViewById(R.id.etSearchNumberEnd)).setText(to);
        // The dialog that is latest before the click: if it is still the latest afterwards, the
        // search opened none, as for invalid input, and null is returned.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.bnSearch).performClick();
        TestSupport.waitFor(() -> true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == before) {
            return null;
        }
        dialog.dismiss();
        RecyclerView results = dialog.findViewById(R.id.rvResult);
        // A hidden result list means a miss, so the single message text is returned instead, for
        // example message_no_prize.
        return results.getVisibility() == View.VISIBLE ? laidOut(results)
            : Collections.singletonList(((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
    }

    @Test
    public void showsTheLatestDrawAndAnotherPickedFromTheTitles() {
        // The title is the draw name followed by two spaces and a down arrow, the mark of the draw
        // picker.
        assertEquals("Draw 2  \u25bc", text(R.id.tvToolbarTitle));
        assertEquals("16-01-2024", text(R.id.tvDate));
        List<String> rows = laidOut(prizes);
        assertEquals(Arrays.asList("First prize 100,000,000 Ks", "\u1000 123456", "Second prize 10,000,000 Ks",
            "\u1001 234567", "\u1005 345678"), rows.subList(0, 5));
        assertEquals(16, rows.size());

        activity.findViewById(R.id.viewTitle).performClick();
        // Row 1 of the title popup is Draw 1, the older draw, dated 16-12-2023.
        pick(R.id.rvTitle, 1);
        // Both the new date and a visible list are awaited, so the rows read next belong to Draw
        // 1.
        TestSupport.waitFor(() -> text(R.id.tvDate).equals("16-12-2023") && prizes.getVisibility() == View.VISIBLE);
        assertEquals("Draw 1  \u25bc", text(R.id.tvToolbarTitle));
        assertEquals(Arrays.asList("First prize 100,000,000 Ks", "\u100a 654321"), laidOut(prizes).subList(0, 2));
    }

    @Test
    public void searchesTheDrawByLetterAndNumbers() {
        assertEquals(Arrays.asList("First prize 100,000,000 Ks", "\u1000 123456"), search("123456", ""));
        // From 100000 to 460000 under the default letter: 123456, 456789 and 100200 fall in the
        // range, and each is listed under its prize.
        assertEquals(Arrays.asList("First prize 100,000,000 Ks", "\u1000 123456", "Third prize 1,000,000 Ks",
            "\u1000 456789", "Fourth prize 100,000 Ks", "\u1000 100200"), search("100000", "460000"));
        // 234567 wins only under another letter (the second prize row shows it), so the default
        // letter finds no prize.
        assertEquals(Collections.singletonList(activity.getString(R.string.message_no_prize)), search("234567", ""));

        activity.findViewById(R.id.tvSearchLetter).performClick();
        // Row 1 of the letter popup selects the letter the second prize is under, and the letter
        // field then shows it.
        pick(R.id.rvLetter, 1);
        assertEquals("\u1001   \u25bc", text(R.id.tvSearchLetter));
        assertEquals(Arrays.asList("Second prize 10,000,000 Ks", "\u1001 234567"), search("234567", ""));

        // Five digits open no dialog; a one-digit end number opens none either, and the latest
        // toast is the invalid-numbers error.
        assertEquals(null, search("23456", ""));
        assertEquals(null, search("234567", "1"));
        assertEquals(activity.getString(R.string.error_enter_valid_numbers), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScreenNarrowerThanAColumnStillShowsThePrizes() {
        // mdpi has fewer pixels per dp than xxhdpi, so the screen is narrower in pixels; the list
        // must still show the first prize and its number.
        RuntimeEnvironment.setQualifiers("mdpi");
        LotteryActivity narrow = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        RecyclerView list = narrow.findViewById(R.id.rvLottery);
        TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("First prize 100,000,000 Ks", "\u1000 123456"), laidOut(list).subList(0, 2));
    }

    @Test
    public void theToolbarActionHidesAndShowsTheSearchPanel() {
        View panel = activity.findViewById(R.id.viewSearch);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Item id 1010 toggles the search panel each time it is selected: gone after the first
        // call, visible again after the second.
        activity.onOptionsItemSelected(new RoboMenuItem(1010));
        assertEquals(View.GONE, panel.getVisibility());
        activity.onOptionsItemSelected(new RoboMenuItem(1010));
        assertEquals(View.VISIBLE, panel.getVisibility());
    }
}
