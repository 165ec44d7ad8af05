/*
 * Robolectric tests of AppUtils helpers. They cover file-size and count formatting, digit
 * localization under the global MMBookshelf.isAppEngLanguage flag, and an encryption round trip
 * that must also match plain AES keyed from the READER_KEY environment variable. They also cover
 * the update dialog for a given server version and the storage folders under mounted and removed
 * storage. Both the language flag and the singletons are static, so reset restores them after each
 * test to keep later tests unaffected.
 */
package com.welvalix.bookshelf.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;

import com.welvalix.TestSupport;
import com.welvalix.bookshelf.MMBookshelf;

import java.io.File;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @After
    public void reset() throws Exception {
        // Puts the language back to English, since one test switches it off.
        MMBookshelf.isAppEngLanguage = true;
        TestSupport.resetSingletons();
    }

    @Test
    public void formatsSizesCountsAndNumbers() {
        // Sizes step by 1024 with one decimal. 1023 stays in bytes, 1536 / 1024 = 1.5 gives 1.5
        // kB, and 2 * 1024 * 1024 gives 2.0 MB.
        assertEquals("1023 B", AppUtils.formatFileSize(1023));
        assertEquals("1.5 kB", AppUtils.formatFileSize(1536));
        assertEquals("2.0 MB", AppUtils.formatFileSize(2 * 1024 * 1024));
        assertEquals("999", AppUtils.formatCount(999));
        // Counts above 999 are rounded to a whole unit and marked with a plus sign. 1200 gives
        // 1k+, and 2,600,000 is 2.6M, which rounds to 3M+.
        assertEquals("1k+", AppUtils.formatCount(1200));
        assertEquals("3M+", AppUtils.formatCount(2_600_000));

        assertEquals("2050", AppUtils.toLocalizedNumber(2050));
        MMBookshelf.isAppEngLanguage = false;
        // With the flag false, each digit of 2050 is swapped for another digit character one by
        // one, and a lone zero is swapped as well.
        assertEquals("\u1042\u1040\u1045\u1040", AppUtils.toLocalizedNumber(2050));
        assertEquals("\u1040", AppUtils.toLocalizedNumber(0));
    }

    @Test
    public void encryptsWithTheReaderKey() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        String secret = AppUtils.encrypt(context, "book 42");
        assertEquals("book 42", AppUtils.decrypt(context, secret));
        Cipher cipher = Cipher.getInstance("AES");
        // The test needs READER_KEY set in its environment. Without it getenv returns null and the
        // getBytes call throws.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(System.getenv("READER_KEY").getBytes(), "AES"));
        // Base64-decoding the secret and decrypting it with a plain AES cipher must give back the
        // text. So encrypt's output has to stay Base64 over AES with that key.
        assertEquals("book 42", new String(cipher.doFinal(Base64.getDecoder().decode(secret))));
    }

    private Activity activity;

    /** The update dialog shown for a server version against this app's versionCode 1, or null. */
    private AlertDialog update(boolean forced, int serverVersionCode) {
        // A new activity is built for each call, and ShadowDialog is reset. getLatestDialog then
        // returns null when checkAppUpdate shows nothing, instead of an earlier test's dialog.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowDialog.reset();
        AppUtils.checkAppUpdate(activity, forced, serverVersionCode, "2.0");
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void offersANewerServerVersion() {
        // A server version equal to the app's versionCode 1 shows no dialog.
        assertNull(update(false, 1));
        AlertDialog later = update(false, 2);
        assertTrue(later.isShowing());
        // An optional update offers Later. A forced one offers Exit, and tapping Exit finishes the
        // activity.
        assertEquals("Later", later.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        AlertDialog forced = update(true, 2);
        assertEquals("Exit", forced.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        forced.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitFor(activity::isFinishing);
    }

    @Test
    public void storageDirsNeedMountedStorage() {
        Application context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With storage removed there is no folder at all.
        assertNull(AppUtils.getStorageDir(context, AppUtils.StorageType.BOOK));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // BOOK maps to the root of the app's external files folder, and SHARE to its .thumb
        // subfolder. That subfolder exists as a directory after the call.
        assertEquals(context.getExternalFilesDir(null), AppUtils.getStorageDir(context, AppUtils.StorageType.BOOK));
        File thumbs = AppUtils.getStorageDir(context, AppUtils.StorageType.SHARE);
        assertEquals(new File(context.getExternalFilesDir(null), ".thumb"), thumbs);
        assertTrue(thumbs.isDirectory());
    }
}
