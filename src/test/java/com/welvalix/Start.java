/*
 * Hands over from the splash activity to the next screen by rebuilding the started intent as a
 * real activity, loading its class by name. The run ends once that screen shows more than eight
 * texts.
 */
package com.welvalix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import com.naing.screencracker.R;
import com.welvalix.bookshelf.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: the host's part under Robolectric. Starts the API stand-in and the
 * launcher activity, picks English on the first-run picker as a user would, follows each activity
 * the app starts and prints what the last screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        TestSupport.startServer();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        RadioButton english = activity.findViewById(R.id.rbEnglish);
        // The language picker may be absent; its texts are printed only when it is shown.
        if (english != null) {
            System.out.println("[" + activity.getLocalClassName() + "] " + TestSupport.texts(activity.getWindow().getDecorView()));
            english.setChecked(true);
        }
        // A one-element array lets the lambda keep the intent it polls for, because a lambda
        // cannot assign a local variable.
        Intent[] next = new Intent[1];
        Activity current = activity;
        TestSupport.waitFor(() -> (next[0] = shadowOf(current).getNextStartedActivity()) != null);
        // The activity is built with the started intent itself, so the intent's extras reach it.
        Activity main = Robolectric.buildActivity(Activity.class.getClassLoader()
            .loadClass(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
        // More than eight visible texts is taken as the main screen having finished loading.
        TestSupport.waitFor(() -> TestSupport.texts(main.getWindow().getDecorView()).size() > 8);
        System.out.println("[" + main.getLocalClassName() + "] " + TestSupport.texts(main.getWindow().getDecorView()));
    }
}
