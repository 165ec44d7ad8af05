/*
 * Checks where a splash started from a notification leads once a language is already stored. It
 * always opens MainActivity first, then either LotteryActivity or a view of the link, depending on
 * the check_lottery extra. Singletons are reset after each test so that stored preferences do not
 * carry over.
 */
package com.welvalix.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.welvalix.TestSupport;
import com.welvalix.bookshelf.utils.AppPreferences;
import com.welvalix.lottery.LotteryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void reset() throws Exception {
        TestSupport.resetSingletons();
    }

    /** What a splash started with these extras opens after MainActivity. */
    private static Intent opened(Intent extras) {
        // With the language marked as set, the splash skips the picker and moves straight on.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).markAppLanguageSet();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, extras).setup().get();
        // By the time the splash is finishing, it has started both activities.
        TestSupport.waitFor(splash::isFinishing);
        // the shadow hands the started activities back newest first
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The second call returns the older MainActivity Intent, and the null after it proves that
        // exactly two activities were started.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
        return next;
    }

    @Test
    public void aNotificationOpensMainThenTheLotteryOrItsLink() {
        String link = "https://www.app-vendor.example/news/1";
        Intent lottery = opened(new Intent().putExtra("check_lottery", true).putExtra("link", link));
        assertEquals(LotteryActivity.class.getName(), lottery.getComponent().getClassName());

        // A fresh splash with check_lottery false turns the same link into an ACTION_VIEW Intent
        // instead.
        Intent view = opened(new Intent().putExtra("check_lottery", false).putExtra("link", link));
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(link), view.getData());
    }
}
