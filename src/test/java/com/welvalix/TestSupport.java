/*
 * Static helpers the Robolectric tests share: starting ApiServer, polling with waitFor, and wiping
 * the static instances of AppComponent and AppPreferences between tests. They also lay out lists
 * and read the texts a screen shows. waitFor is how the tests keep pace with background work, so
 * nearly every action in them is followed by a call to it.
 */
package com.welvalix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.api.ApiServer;

/**
 * What the tests share: the API stand-in, waiting for the app's background work, the singletons
 * that outlive one test's application, and the texts a screen shows.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void startServer() throws Exception {
        ApiServer.start();
    }

    /** Runs the main looper until the condition holds; the app's Rx chains finish on io threads. */
    public static void waitFor(BooleanSupplier condition) {
        // Twenty seconds in all; after that the assert fails the test with the message "timed
        // out".
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling the main looper runs the results that background threads have posted to it
            // before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The short sleep gives io threads time to finish before the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Each test gets a new application: the stores the app keeps in statics go with the old one. */
    public static void resetSingletons() throws Exception {
        clear("com.welvalix.bookshelf.repository.AppComponent", "instance");
        clear("com.welvalix.bookshelf.utils.AppPreferences", "instance");
    }

    private static void clear(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        // The fields are private, so reflection must open them before setting them to null; both
        // are static, hence the null target.
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Scrolls the list to a row, as a user would, and gives its view. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Scrolling only requests a layout; measuring and laying out here creates the holder for
        // the position before it is looked up.
        layout(list, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Measures and lays out the view 1080 px wide and this tall, as the screen would. */
    public static void layout(View view, int height) {
        // Both specs are EXACTLY, so the view takes 1080 by height whatever its own layout params
        // ask.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    /** The texts of every shown TextView under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not shown hides its whole subtree, so the walk stops there for both
        // INVISIBLE and GONE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so only shown words count towards the size checks in Start.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
