/*
 * Robolectric tests of FavouriteNewsActivity over news saved through AppComponent. open saves the
 * given ids, counting finished saves in a one-element array that the subscriber can change. It
 * waits until every save has finished, then builds the activity and waits for the loading message
 * to go. The tests check newest-first order by id, the list and position handed to the detail
 * dialog, the confirmation before delete all, and the empty message.
 */
package com.welvalix.dailynews.favourite;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.naing.screencracker.R;
import com.welvalix.ApiTestCase;
import com.welvalix.TestSupport;
import com.welvalix.bookshelf.repository.AppComponent;
import com.welvalix.dailynews.model.News;
import com.welvalix.dailynews.model.RNews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import app.news.detail.NewsDetailFragment;

@RunWith(RobolectricTestRunner.class)
public class FavouriteNewsActivityTest extends ApiTestCase {

    private FavouriteNewsActivity activity;
    private RecyclerView list;

    /** Stores news with these ids, then opens the screen. */
    private void open(long... ids) {
        // An array, because the subscriber lambda cannot change a local int.
        int[] saved = new int[1];
        for (long id : ids) {
            News news = new News();
            news.id = id;
            news.title = "Title " + id;
            news.author = "Author " + id;
            news.thumbnail = "";
            news.publishedDate = "Date " + id;
            news.content = "";
            AppComponent.getInstance(RuntimeEnvironment.getApplication()).saveNews(news).subscribe(row -> saved[0]++);
        }
        // The screen reads the database when it is created, so it must only open after every save
        // is done, or rows would be missing.
        TestSupport.waitFor(() -> saved[0] == ids.length);
        activity = Robolectric.buildActivity(FavouriteNewsActivity.class).setup().get();
        list = activity.findViewById(R.id.rvList);
        // message returns null once tvMessage is hidden, and that also ends this wait.
        TestSupport.waitFor(() -> !activity.getString(R.string.message_loading).equals(message()));
    }

    private String message() {
        TextView message = activity.findViewById(R.id.tvMessage);
        return message.getVisibility() == View.VISIBLE ? message.getText().toString() : null;
    }

    @Test
    public void storedNewsNewestFirstAndATapOpensTheDialogAtIt() {
        open(1002, 1007, 1004);
        // A height of 1920 lays out all three rows as children 0 to 2.
        TestSupport.layout(list, 1920);
        // The ids were saved as 1002, 1007, 1004 but show as 1007, 1004, 1002: sorted by id from
        // highest, not by save order.
        assertEquals(Arrays.asList("Title 1007", "Author 1007", "Date 1007"), TestSupport.texts(list.getChildAt(0)));
        assertEquals("Title 1004", TestSupport.texts(list.getChildAt(1)).get(0));
        assertEquals("Title 1002", TestSupport.texts(list.getChildAt(2)).get(0));

        list.getChildAt(1).performClick();
        // Lets the main looper run so the dialog's fragment transaction commits before the lookup.
        TestSupport.waitFor(() -> true);
        NewsDetailFragment dialog = (NewsDetailFragment) activity.getSupportFragmentManager()
            .findFragmentByTag("news_detail");
        // The dialog gets all three news and the tapped position under extra.PPPOOOSSSII. The
        // second row gives index 1, which points at id 1004.
        List<RNews> given = dialog.getArguments().getParcelableArrayList("extra.NEWS_LIST");
        assertEquals(3, given.size());
        assertEquals(1004, given.get(dialog.getArguments().getInt("extra.PPPOOOSSSII")).i);
    }

    @Test
    public void deleteAllAsksFirstThenEmptiesTheList() {
        open(1001, 1003);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete_all));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button cancels, so both news stay.
        TestSupport.waitFor(() -> true);
        assertEquals(2, list.getAdapter().getItemCount());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete_all));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive button the rows are deleted, and the empty message replaces the list.
        TestSupport.waitFor(() -> activity.getString(R.string.message_empty_news).equals(message()));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void nothingStoredShowsTheEmptyMessage() {
        // With no ids the save wait passes at once, because 0 == ids.length.
        open();
        assertEquals(activity.getString(R.string.message_empty_news), message());
    }
}
