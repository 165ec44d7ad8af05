/*
 * Exercises AuthorActivity as it is reached from the authors tab of MainActivity: an index cell
 * lists the authors under one letter, and the search entry lists every author. openFromTab builds
 * MainActivity, switches tabs, clicks the chosen view and builds AuthorActivity from the Intent
 * that is started. The other helpers reach the search field inside the title frame and read the
 * message view. The tests follow a list through searching, saved-state restore, clearing and
 * opening one author's books in BookActivity, with counts and names from the API data the tests
 * run against.
 */
package com.welvalix.bookshelf.author;

import static com.welvalix.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.naing.screencracker.R;
import com.welvalix.ApiTestCase;
import com.welvalix.TestSupport;
import com.welvalix.bookshelf.MainActivity;
import com.welvalix.bookshelf.book.BookActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class AuthorActivityTest extends ApiTestCase {

    /** Opens the authors tab and taps its view entry (for the index: the cell at position). */
    private static AuthorActivity openFromTab(int entry, int position) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_author);
        // The tab's views appear only after its fragment transaction has run, so the entry view is
        // polled for.
        TestSupport.waitFor(() -> main.findViewById(entry) != null);
        // The index is a RecyclerView, so the click goes to the row at position; any other entry
        // is clicked directly and position is ignored.
        View view = entry == R.id.rvIndex ? row(main.findViewById(entry), position) : main.findViewById(entry);
        view.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(AuthorActivity.class, intent).setup().get();
    }

    private static EditText searchField(AuthorActivity activity) {
        // The search field is the first child of the title frame, and its hint acts as the
        // screen's title.
        return (EditText) ((FrameLayout) activity.findViewById(R.id.titleFrameLayout)).getChildAt(0);
    }

    private static void search(AuthorActivity activity, String text) {
        searchField(activity).setText(text);
        // The query is applied only when the editor reports IME_ACTION_SEARCH, so setting the text
        // alone does not filter.
        searchField(activity).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static List<String> message(AuthorActivity activity) {
        return TestSupport.texts(activity.findViewById(R.id.tvMessage));
    }

    @Test
    public void anIndexListsItsAuthorsNarrowsAndOpensTheBooksOfOne() {
        AuthorActivity activity = openFromTab(R.id.rvIndex, 1);
        // The hint joins a label with the letter of the index cell that was opened, here the cell
        // at position 1.
        assertEquals("Authors: \u1001", searchField(activity).getHint().toString());
        RecyclerView list = activity.findViewById(R.id.rvList);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Khin Mar", TestSupport.texts(row(list, 0)).get(0));
        assertEquals("Khaing Nwe", TestSupport.texts(row(list, 1)).get(0));

        // Matching ignores case: lowercase "khai" finds "Khaing Nwe" and drops "Khin Mar".
        search(activity, "khai");
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("[Khaing Nwe, 6 books]", TestSupport.texts(row(list, 0)).toString());

        // Saving the state and recreating with the same Intent checks that the query survives and
        // is applied again, so the list comes back with one row.
        Bundle state = new Bundle();
        activity.onSaveInstanceState(state);
        AuthorActivity recreated = Robolectric.buildActivity(AuthorActivity.class, activity.getIntent())
            .setup(state).get();
        RecyclerView again = recreated.findViewById(R.id.rvList);
        TestSupport.waitFor(() -> again.getAdapter().getItemCount() == 1);
        assertEquals("khai", searchField(recreated).getText().toString());

        // The click goes to the first activity's list, which still holds the filtered row.
        row(list, 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The author's books open with IS_CCC false, and the title frame then shows the name in
        // place of a search field.
        assertFalse(intent.getBooleanExtra("extra.IS_CCC", true));
        BookActivity books = Robolectric.buildActivity(BookActivity.class, intent).setup().get();
        RecyclerView bookList = books.findViewById(R.id.rvList);
        TestSupport.waitFor(() -> bookList.getAdapter().getItemCount() == 6);
        assertEquals("[Khaing Nwe]", TestSupport.texts(books.findViewById(R.id.titleFrameLayout)).toString());
        assertEquals("Evening Bells", TestSupport.texts(row(bookList, 0)).get(0));
        assertEquals("Harbour Lights", TestSupport.texts(row(bookList, 5)).get(0));
    }

    @Test
    public void theSearchEntrySearchesEveryAuthorAndNamesAnEmptyResult() {
        // The search entry is not an index, so the position 0 passed here is unused.
        AuthorActivity activity = openFromTab(R.id.tvSearchAuthor, 0);
        assertEquals("Search authors", searchField(activity).getHint().toString());
        // Opening through the search entry puts focus in the field at once.
        assertTrue(searchField(activity).hasFocus());
        RecyclerView list = activity.findViewById(R.id.rvList);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 6);

        search(activity, "nobody");
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 0);
        // The empty-result message quotes the query that found nothing.
        assertEquals("[No author found for \"nobody\"]", message(activity).toString());

        // action_clear drops the query, which restores all six authors and hides the message.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_clear));
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 6);
        assertTrue(message(activity).isEmpty());

        // The index cell at position 2 has no authors, and its message carries no quoted query.
        AuthorActivity emptyIndex = openFromTab(R.id.rvIndex, 2);
        // The message view shows the loading text first, so the wait lasts until some other text
        // replaces it.
        TestSupport.waitFor(() -> !message(emptyIndex).isEmpty()
            && !message(emptyIndex).get(0).equals(emptyIndex.getString(R.string.message_loading)));
        assertEquals("[No author found]", message(emptyIndex).toString());
    }
}
