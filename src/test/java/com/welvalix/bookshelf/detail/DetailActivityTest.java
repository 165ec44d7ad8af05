/*
 * Tests DetailActivity opened in two ways: with an RBook parcel, as a list does, and from an
 * ACTION_VIEW share link whose last path segment picks the book. open() waits until the progress
 * view is gone and the rows' adapter is set. The tests then read fixed adapter positions: row 0 is
 * the header, rows 2 to 4 are the actions and row 5 holds the related-books strip. They check the
 * share chooser, the author link, the related books and their own detail screen, and the empty
 * message for an unknown link.
 */
package com.welvalix.bookshelf.detail;

import static com.welvalix.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.naing.screencracker.R;
import com.welvalix.ApiTestCase;
import com.welvalix.TestSupport;
import com.welvalix.bookshelf.book.BookActivity;
import com.welvalix.bookshelf.model.RBook;
import com.welvalix.bookshelf.repository.RepositoryFactory;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest extends ApiTestCase {

    /**
     * Prefix of a share link; a book's key is appended, so the shared text for key "1" is this
     * prefix followed by "1".
     */
    private static final String SHARE = "https://www.app-vendor.example/book-shelf/share/";

    private static DetailActivity open(Intent intent) {
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> activity.findViewById(R.id.viewProgress).getVisibility() == View.GONE
            && ((RecyclerView) activity.findViewById(R.id.rvDetail)).getAdapter() != null);
        return activity;
    }

    /** The related-books strip once filled; looked up again each time, as a late answer rebinds its row anew. */
    private static RecyclerView relatedBooks(DetailActivity activity) {
        // Related books load after the detail rows, so the strip is polled until it has items.
        TestSupport.waitFor(() -> strip(activity).getAdapter().getItemCount() > 0);
        return strip(activity);
    }

    private static RecyclerView strip(DetailActivity activity) {
        return row(activity.findViewById(R.id.rvDetail), 5).findViewById(R.id.rvBook);
    }

    @Test
    public void aBookFromAListShowsItsDetailAndRelatedBooks() {
        // The book is fetched through the repository first, so the Intent carries the same fields
        // a list would pass.
        RBook book = RepositoryFactory.getInstance(RuntimeEnvironment.getApplication()).getSharedBook("1").blockingFirst();
        DetailActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
            .putExtra(DetailActivity.EXTRA_BOOK_DETAIL, book));
        RecyclerView list = activity.findViewById(R.id.rvDetail);
        // The header row's text views in layout order, starting with the title and the amm value
        // and ending with two figures read from the book data.
        assertEquals(Arrays.asList("River of Stars", book.amm, "A short description of River of Stars.",
            "676.9 kB | 77", "53"), TestSupport.texts(row(list, 0)));
        assertEquals("River of Stars", TestSupport.texts(activity.findViewById(R.id.toolbar)).get(0));
        assertEquals(Arrays.asList("Download and read", "Add to favourites", "Share"),
            Arrays.asList(TestSupport.texts(row(list, 2)).get(0), TestSupport.texts(row(list, 3)).get(0),
                TestSupport.texts(row(list, 4)).get(0)));

        // The share row wraps an ACTION_SEND Intent carrying the share link in a chooser.
        row(list, 4).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(SHARE + "1", send.getStringExtra(Intent.EXTRA_TEXT));

        // The author view opens BookActivity with extra.C_ID 1, the amm value as its name and
        // IS_CCC false.
        row(list, 0).findViewById(R.id.viewAuthor).performClick();
        Intent author = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookActivity.class.getName(), author.getComponent().getClassName());
        assertEquals(1, author.getLongExtra("extra.C_ID", 0));
        assertEquals(book.amm, author.getStringExtra("extra.CCCCCC"));
        assertFalse(author.getBooleanExtra("extra.IS_CCC", true));

        RecyclerView related = relatedBooks(activity);
        assertEquals(10, related.getAdapter().getItemCount());
        assertEquals("The Monsoon House", TestSupport.texts(row(related, 0)).get(0));
        // Clicking a related book opens another DetailActivity for that book.
        row(related, 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, ((RBook) next.getParcelableExtra(DetailActivity.EXTRA_BOOK_DETAIL)).i);
        DetailActivity second = open(next);
        assertEquals("The Monsoon House", TestSupport.texts(row(second.findViewById(R.id.rvDetail), 0)).get(0));
    }

    @Test
    public void aShareLinkShowsItsBookOrTheEmptyMessage() {
        // Opening a share link fetches the book by the key at the end of the link, here 5.
        DetailActivity activity = open(new Intent(Intent.ACTION_VIEW, Uri.parse(SHARE + "5")));
        List<String> texts = TestSupport.texts(row(activity.findViewById(R.id.rvDetail), 0));
        assertEquals("Old Bagan", texts.get(0));
        assertEquals("1.9 MB | 225", texts.get(3));
        assertEquals("The Last King", TestSupport.texts(row(relatedBooks(activity), 0)).get(0));

        // open() is not used here: for an unknown key the progress view never goes away and shows
        // the empty-book message instead, with its spinner hidden.
        DetailActivity unknown = Robolectric.buildActivity(DetailActivity.class,
            new Intent(Intent.ACTION_VIEW, Uri.parse(SHARE + "999"))).setup().get();
        View progress = unknown.findViewById(R.id.viewProgress);
        TestSupport.waitFor(() -> TestSupport.texts(progress).contains(unknown.getString(R.string.message_empty_book)));
        assertEquals(View.GONE, progress.findViewById(R.id.progressBar).getVisibility());
    }
}
