/*
 * Robolectric tests of the move of downloaded books from the old documents folder into the book
 * storage folder. Each test seeds the database with downloaded books whose files lie in either
 * folder. It then launches MainActivity to see whether MainActivity forwards to MigrationActivity,
 * and drives that screen with a MigrationService instance that the test binds and starts by hand.
 * Repository calls block, so they run through io on a separate thread with a timeout. The checks
 * cover stored paths, files on disk, the migrated preference and whether the service stopped
 * itself.
 */
package com.welvalix.bookshelf.migrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.naing.screencracker.R;
import com.welvalix.ApiTestCase;
import com.welvalix.TestSupport;
import com.welvalix.bookshelf.MainActivity;
import com.welvalix.bookshelf.model.Book;
import com.welvalix.bookshelf.model.RBook;
import com.welvalix.bookshelf.repository.AppComponent;
import com.welvalix.bookshelf.utils.AppPreferences;
import com.welvalix.bookshelf.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Books downloaded into the old Documents/MMBookshelf folder, moved by MigrationActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MigrationTest extends ApiTestCase {

    /**
     * The single application that the repository, the preferences and the bind registration all
     * share.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void mounted() {
        // Runs before every test, because the storage folders these tests use are only returned
        // while external storage is mounted (AppUtilsTest shows null when it is removed).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static <T> T io(Callable<T> work) throws Exception {
        // Each call submits the work to a new single-thread executor and waits at most 10 seconds.
        // A timeout, or an exception thrown by the work, reaches the test as an exception and
        // fails it.
        return Executors.newSingleThreadExecutor().submit(work).get(10, TimeUnit.SECONDS);
    }

    /** A downloaded book whose file lies in the given folder. */
    private Book store(long id, String title, File dir) throws Exception {
        // The record is built through RBook and then wrapped in Book. The fields i and t are set
        // as they stand.
        RBook rBook = new RBook();
        rBook.i = id;
        rBook.t = title;
        Book book = new Book(rBook);
        // The file is named after the id, so book 1 becomes 1.pdf. The assertions later look for
        // that same name in the book folder.
        File file = new File(dir, id + ".pdf");
        dir.mkdirs();
        Files.write(file.toPath(), ("%PDF " + title).getBytes());
        book.downloadPath = file.getAbsolutePath();
        // The download path and the downloaded flag are set before the insert so the stored row
        // carries them. The id the insert returns then replaces book.id.
        book.setDownloaded(true);
        book.id = io(() -> AppComponent.getInstance(app).insertBookNow(book));
        return book;
    }

    private Book stored(long id) throws Exception {
        // blockingGet waits on the io thread for the row to be read.
        return io(() -> AppComponent.getInstance(app).getBookById(id).blockingGet());
    }

    /** Starts MainActivity and gives the background count time to answer. */
    private Intent startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The array lets the loop keep the latest answer from getNextStartedActivity.
        Intent[] next = new Intent[1];
        long end = System.currentTimeMillis() + 1000;
        // MainActivity counts the old downloads in the background. The loop therefore polls for a
        // started activity for up to one second, letting the looper run on each pass. A null
        // result means nothing was started in that time, which the tests read as the migration
        // screen staying closed.
        while (next[0] == null && System.currentTimeMillis() < end) {
            TestSupport.waitFor(() -> true);
            next[0] = shadowOf(main).getNextStartedActivity();
        }
        return next[0];
    }

    /** Opens the screen with the service bound to it, as the system would bind it. */
    private MigrationActivity open(Intent intent, MigrationService service) {
        // Robolectric does not bind to real services. This registers the binder from
        // service.onBind(null), so when MigrationActivity binds MigrationService it reaches this
        // same instance and sees its progress.
        shadowOf(app).setComponentNameAndServiceForBindService(
            new ComponentName(app, MigrationService.class), service.onBind(null));
        return Robolectric.buildActivity(MigrationActivity.class, intent).setup().get();
    }

    /** Taps Start, hands the started service its command and waits until the screen closes. */
    private void tapStartAndWaitForTheEnd(MigrationActivity activity, MigrationService service) {
        // Started services are cleared first, so getNextStartedService returns the one started by
        // the Start tap and not an earlier one.
        shadowOf(app).clearStartedServices();
        activity.findViewById(R.id.bnStart).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MigrationService.class.getName(), start.getComponent().getClassName());
        // Robolectric does not run a started service on its own, so the test passes the captured
        // intent to onStartCommand with startId 1.
        service.onStartCommand(start, 0, 1);
        TestSupport.waitFor(activity::isFinishing);
    }

    @Test
    public void startMovesTheOldDownloadsOnceAndTheScreenNeverOpensAgain() throws Exception {
        File oldDir = AppUtils.getAppDocumentsDir();
        File bookDir = AppUtils.getStorageDir(app, AppUtils.StorageType.BOOK);
        // Books 1 and 2 lie in the old folder and book 3 already lies in the book folder. Only the
        // first two count as books to move.
        store(1, "River of Stars", oldDir);
        store(2, "The Monsoon House", oldDir);
        store(3, "Evening Bells", bookDir);

        Intent intent = startMain();
        assertEquals(MigrationActivity.class.getName(), intent.getComponent().getClassName());
        // The BBB_CCC_TTT extra carries that count: 2, because book 3 is left out.
        assertEquals(2, intent.getIntExtra("BBB_CCC_TTT", 0));

        MigrationService service = Robolectric.buildService(MigrationService.class).create().get();
        MigrationActivity activity = open(intent, service);
        assertEquals("2 books must be moved to the new storage folder. Tap Start to begin.",
            ((TextView) activity.findViewById(R.id.tvMessageMigration)).getText().toString());
        tapStartAndWaitForTheEnd(activity, service);
        ProgressBar progress = activity.findViewById(R.id.pbFile);
        // The progress bar's maximum equals the count, and the bar reaches it once the move is
        // done.
        assertEquals(2, progress.getMax());
        assertEquals(2, progress.getProgress());
        assertTrue(AppPreferences.getInstance(app).isMigrated());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // All three books, including book 3, which never moved, end up with paths in the book
        // folder and no file in the old folder.
        for (long id = 1; id <= 3; id++) {
            File moved = new File(bookDir, id + ".pdf");
            assertEquals(moved.getAbsolutePath(), stored(id).downloadPath);
            assertTrue(moved.exists());
            assertFalse(new File(oldDir, id + ".pdf").exists());
        }

        // Once the migrated flag is set, a new download in the old folder no longer opens the
        // screen.
        store(4, "Golden Rain", oldDir);
        assertNull(startMain());
    }

    @Test
    public void aBookThatCannotBeMovedKeepsItsOldPath() throws Exception {
        // Book 5 lies in the old folder, and a different file named 5.pdf already sits in the book
        // folder. The test expects book 5 to keep its old path and file.
        Book taken = store(5, "Old Bagan", AppUtils.getAppDocumentsDir());
        File bookDir = AppUtils.getStorageDir(app, AppUtils.StorageType.BOOK);
        bookDir.mkdirs();
        Files.write(new File(bookDir, "5.pdf").toPath(), "%PDF another".getBytes());

        MigrationService service = Robolectric.buildService(MigrationService.class).create().get();
        tapStartAndWaitForTheEnd(open(startMain(), service), service);
        assertEquals(taken.downloadPath, stored(5).downloadPath);
        assertTrue(new File(taken.downloadPath).exists());
    }

    @Test
    public void withNoOldDownloadsTheScreenNeverOpens() throws Exception {
        store(3, "Evening Bells", AppUtils.getStorageDir(app, AppUtils.StorageType.BOOK));
        assertNull(startMain());
        // With nothing in the old folder, no screen opens and the migrated flag stays false.
        assertFalse(AppPreferences.getInstance(app).isMigrated());
    }

    @Test
    public void withTheOldFolderGoneTheScreenStillClosesAndTheFlagStaysUnset() throws Exception {
        File oldDir = AppUtils.getAppDocumentsDir();
        // The row still points into the old folder, but its file is deleted. File.delete only
        // removes an empty folder, so the assert also proves the old folder is now gone.
        new File(store(1, "River of Stars", oldDir).downloadPath).delete();
        assertTrue(oldDir.delete());

        MigrationService service = Robolectric.buildService(MigrationService.class).create().get();
        // The screen still opens here, because the book's row still records a path in the old
        // folder.
        MigrationActivity activity = open(startMain(), service);
        tapStartAndWaitForTheEnd(activity, service);
        // A run that finds no old folder leaves the flag unset, yet the service still stops
        // itself.
        assertFalse(AppPreferences.getInstance(app).isMigrated());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
