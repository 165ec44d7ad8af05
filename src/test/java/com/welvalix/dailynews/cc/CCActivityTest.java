/*
 * Robolectric tests of CCActivity, which looks up a car by its number against the stub ApiServer.
 * Counting "cars" requests shows when a search reaches the server and when it does not. open
 * builds the activity and takes the search field from the title frame. search types a number,
 * fires the keyboard search action and waits for the loading view to hide. message returns the
 * shown message or null.
 */
package com.welvalix.dailynews.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.naing.screencracker.R;
import com.welvalix.ApiTestCase;
import com.welvalix.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import stubs.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CCActivityTest extends ApiTestCase {

    private CCActivity activity;
    private EditText input;

    private String message() {
        View view = activity.findViewById(R.id.viewMessage);
        // Returns null while the message area is hidden, so an assert can tell a hidden message
        // from an empty one.
        return view.getVisibility() == View.VISIBLE
            ? ((TextView) activity.findViewById(R.id.tvMessage)).getText().toString() : null;
    }

    /** Types the number and presses the keyboard's search key; waits for the answer. */
    private void search(String number) {
        input.setText(number);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitFor(() -> activity.findViewById(R.id.viewLoading).getVisibility() == View.GONE);
    }

    private void open() {
        activity = Robolectric.buildActivity(CCActivity.class).setup().get();
        // The search field is taken as the first child of titleFrameLayout, and the cast relies on
        // that layout.
        input = (EditText) ((FrameLayout) activity.findViewById(R.id.titleFrameLayout)).getChildAt(0);
    }

    @Test
    public void checksACarByItsNumber() {
        open();
        RecyclerView list = activity.findViewById(R.id.rvCarInfo);
        String instructions = activity.getString(R.string.car_instruction_message);
        int requests = ApiServer.requests("cars");

        // A blank number only brings back the instructions and sends no request.
        search("  ");
        assertEquals(instructions, message());
        assertEquals(requests, ApiServer.requests("cars"));

        // The number is typed in lower case with spaces. The list shows the server's form, while
        // the analytics event below keeps the typed text.
        search("ygn 1a 2345");
        assertEquals(View.VISIBLE, list.getVisibility());
        // A very tall layout binds every row, so texts returns the label and value pairs in order.
        TestSupport.layout(list, 20000);
        List<String> rows = TestSupport.texts(list);
        assertEquals(Arrays.asList("Licence number", "YGN 1A-2345", "Model", "Toyota Probox"), rows.subList(0, 4));
        assertEquals(Arrays.asList("Year", "2008", "Owner", "U Aung Aung"), rows.subList(18, 22));
        // The row at position 10 has no tvTitle, so a row of a different kind sits there.
        assertNull(list.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.tvTitle));
        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getInstance(activity).getLoggedEvents();
        FirebaseAnalytics.Event event = events.get(events.size() - 1);
        assertEquals("check_car", event.name);
        assertEquals("ygn 1a 2345", event.params.getString(FirebaseAnalytics.Param.ITEM_NAME));

        // A number the server does not know shows the not-found message. Repeating it sends a
        // second request, so two requests are added in all.
        search("YGN 9Z-0000");
        assertEquals(activity.getString(R.string.car_not_found), message());
        search("YGN 9Z-0000");
        assertEquals(requests + 2, ApiServer.requests("cars"));

        // The clear action empties the field and brings the instructions back.
        shadowOf(activity).clickMenuItem(R.id.action_clear);
        assertEquals("", input.getText().toString());
        assertEquals(instructions, message());
    }

    @Test
    public void afterClearTheSameNumberIsSearchedAgain() {
        open();
        search("ygn 1a 2345");
        shadowOf(activity).clickMenuItem(R.id.action_clear);
        // Counted after clear, so the repeated number is seen to reach the server once more.
        int requests = ApiServer.requests("cars");
        search("ygn 1a 2345");
        assertEquals(requests + 1, ApiServer.requests("cars"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rvCarInfo).getVisibility());
    }
}
