/*
 * Follows one book's file and database record through DetailActivity and DownloadService:
 * downloading after the storage permission, cancelling or failing, closing the screen
 * mid-download, reading in ReaderActivity, deleting and liking. Robolectric neither binds nor
 * starts services by itself, so @Before creates a DownloadService and registers its binder for
 * bindService, and deliverStart hands each startService Intent to onStartCommand. Repository and
 * database reads run through io on another thread with a ten-second limit. holdBack installs an
 * OkHttp interceptor in AndroidNetworking so that one file's response waits on latches. Detail
 * rows are reached by adapter position: 1 reads, 2 downloads or deletes, 3 likes or unlikes.
 */
package com.welvalix.bookshelf.detail;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.github.barteksc.pdfviewer.PDFView;
import com.naing.screencracker.R;
import com.welvalix.ApiTestCase;
import com.welvalix.TestSupport;
import com.welvalix.bookshelf.model.Book;
import com.welvalix.bookshelf.model.RBook;
import com.welvalix.bookshelf.reader.ReaderActivity;
import com.welvalix.bookshelf.repository.AppComponent;
import com.welvalix.bookshelf.repository.RepositoryFactory;
import com.welvalix.bookshelf.utils.AppUtils;
import com.welvalix.bookshelf.widget.DefaultScrollHandle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InterruptedIOException;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * A book's file and record through DetailActivity: download, cancel, read, delete, like.
 */
@RunWith(RobolectricTestRunner.class)
public class StoredBookTest extends ApiTestCase {

    /**
     * The permission array handed back to onRequestPermissionsResult along with the grant results.
     */
    private static final String[] STORAGE = {WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();
    private DownloadService service;

    /** The service the system would create for DetailActivity's bindService. */
    @Before
    public void bindableService() {
        // Marks external storage as mounted so the book storage directory can be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        service = Robolectric.buildService(DownloadService.class).create().get();
        // Binding to DownloadService returns this service's binder, so the activity and the test
        // share one service object.
        shadowOf(app).setComponentNameAndServiceForBindService(
            new ComponentName(app, DownloadService.class), service.onBind(null));
    }

    private static <T> T io(Callable<T> work) throws Exception {
        // Runs blocking repository or database work on another thread and waits at most ten
        // seconds; a hang makes get throw TimeoutException and fails the test.
        return Executors.newSingleThreadExecutor().submit(work).get(10, TimeUnit.SECONDS);
    }

    private RBook apiBook(long id) throws Exception {
        // Fetches the API's book by its key, given as a string.
        return io(() -> RepositoryFactory.getInstance(app).getSharedBook(String.valueOf(id)).blockingFirst());
    }

    /** Opens DetailActivity as ActivityNavigator.openDetail does. */
    private DetailActivity open(RBook book) {
        Intent intent = new Intent(app, DetailActivity.class).putExtra(DetailActivity.EXTRA_BOOK_DETAIL, book);
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // Row 4 being bound means all the action rows before it exist too.
        TestSupport.waitFor(() -> row(activity, 4) != null);
        return activity;
    }

    private Book stored(long id) throws Exception {
        // toMaybe().onErrorComplete() turns any error from getBookById into an empty result, so
        // blockingGet returns null; the tests read null as no stored record.
        return io(() -> AppComponent.getInstance(app).getBookById(id).toMaybe().onErrorComplete().blockingGet());
    }

    private File bookFile(long id) {
        // The path where a downloaded book is expected: <id>.pdf in the book storage directory,
        // compared against the reader's extra and the record.
        return new File(AppUtils.getStorageDir(app, AppUtils.StorageType.BOOK), id + ".pdf");
    }

    private static RecyclerView.ViewHolder holder(DetailActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rvDetail);
        // Laying the list out 5000 pixels tall binds rows that would otherwise be off screen;
        // without it findViewHolderForAdapterPosition can return null.
        TestSupport.layout(list, 5000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The label of an action row, null while the rows are not there. */
    private static String row(DetailActivity activity, int position) {
        RecyclerView.ViewHolder holder = holder(activity, position);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.tvAction)).getText().toString();
    }

    private static void click(DetailActivity activity, int position) {
        holder(activity, position).itemView.performClick();
    }

    private void waitForRow(DetailActivity activity, int position, int label) {
        // Keeps polling while the row is unbound (null) or still shows another label.
        TestSupport.waitFor(() -> app.getString(label).equals(row(activity, position)));
    }

    private static Intent nextStarted(DetailActivity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes what it returns, so the array keeps the Intent the
        // successful poll pulled.
        TestSupport.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void confirm(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogTexts() {
        // All the latest dialog's texts joined into one string, for contains checks.
        return TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
    }

    /** Hands DetailActivity's startService to the service, as the system would. */
    private void deliverStart() {
        // The first recorded start is the download Intent. Clearing the rest, which come from
        // bindService, leaves later peeks and calls to see only new starts.
        Intent start = shadowOf(app).getNextStartedService();
        shadowOf(app).clearStartedServices(); // the rest are bindService's records
        // Delivered with flags 0 and start id 1.
        service.onStartCommand(start, 0, 1);
    }

    /** Taps "download and read" (the permission allowed) and waits for the reader. */
    private void download(DetailActivity activity) {
        // Expects the permission to be granted already, so the tap starts the service directly and
        // ends with the reader being started.
        click(activity, 2);
        deliverStart();
        nextStarted(activity);
    }

    /** A slow network: the file's answer waits until the test lets it through. */
    private void holdBack(String file, CountDownLatch reached, CountDownLatch release, CountDownLatch done) {
        // Replaces AndroidNetworking's client with one whose interceptor acts only on requests for
        // the given path. Such a request counts down reached, then blocks until release opens or
        // ten seconds pass. done is counted down in the finally block, so it opens even when the
        // wait is interrupted. An interruption is rethrown as InterruptedIOException, which OkHttp
        // treats as a failed call.
        AndroidNetworking.initialize(app, AndroidNetworking.getOkHttpClient().newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().equals(file)) {
                reached.countDown();
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                } finally {
                    done.countDown();
                }
            }
            // Every other request, and a held one once released, goes on unchanged.
            return chain.proceed(chain.request());
        }).build());
    }

    private void like(DetailActivity activity, boolean liked) {
        click(activity, 3);
        // After a like the row reads unlike, and after an unlike it reads like again.
        waitForRow(activity, 3, liked ? R.string.title_unlike_book : R.string.title_like_book);
    }

    @Test
    public void downloadAfterThePermissionIsAllowedKeepsTheLikeAndOpensTheReader() throws Exception {
        DetailActivity activity = open(apiBook(1));
        waitForRow(activity, 2, R.string.title_download_and_read);
        // Liking before downloading checks that the download keeps the favourite flag.
        like(activity, true);

        click(activity, 2);
        // The download tap asks for the permission with request code 1002, and the same code is
        // passed back in the result below.
        assertEquals(1002, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Removes the Intent the permission request left in the started-activity queue, so
        // nextStarted later sees the reader.
        shadowOf(activity).getNextStartedActivity();
        // No service starts until the permission is granted.
        assertNull(shadowOf(app).peekNextStartedService());
        // The permission is granted before the callback, in case the activity checks it again
        // there.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(1002, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        // The progress dialog appears as soon as the grant arrives, before the service is even
        // started.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        deliverStart();

        Intent reader = nextStarted(activity);
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(bookFile(1).getAbsolutePath(), reader.getStringExtra("extra.PATH"));
        assertEquals("River of Stars", reader.getStringExtra("extra.TITLE"));
        assertTrue(bookFile(1).length() > 0);
        assertFalse(progress.isShowing());
        // The dialog is dismissed at 100 once the file is written and the reader is started.
        assertEquals(100, progress.getProgress());
        Book book = stored(1);
        assertEquals(bookFile(1).getAbsolutePath(), book.downloadPath);
        // The record gets the file path and isDownload 1 and keeps isFavourite 1 from the earlier
        // like.
        assertEquals(1, book.isDownload);
        assertEquals(1, book.isFavourite);
        // With the file present, row 2 turns into the delete action.
        waitForRow(activity, 2, R.string.title_delete_book);
    }

    @Test
    public void aCancelledOrFailedDownloadStoresNothing() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        CountDownLatch reached = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        holdBack("/files/2.pdf", reached, release, done);
        DetailActivity activity = open(apiBook(2));
        click(activity, 2);
        deliverStart();
        // Waiting until the held request arrives makes the cancel land mid-download.
        assertTrue(reached.await(10, TimeUnit.SECONDS));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The negative button asks for confirmation rather than cancelling, so the progress dialog
        // stays up.
        progress.getButton(ProgressDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(progress.isShowing());
        // Confirming dismisses the progress dialog and makes the service stop itself.
        confirm(AlertDialog.BUTTON_POSITIVE);
        assertFalse(progress.isShowing());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The held request is released only after the cancel, and done proves the interceptor has
        // finished before the file and record are checked.
        release.countDown();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Runs the callbacks the finished request posted, so that any late write would show up in
        // the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bookFile(2).exists());
        assertNull(stored(2));
        waitForRow(activity, 2, R.string.title_download_and_read);
        assertNull(shadowOf(activity).getNextStartedActivity());

        RBook missing = apiBook(3);
        missing.dl = missing.dl.replace("3.pdf", "999.pdf"); // the API has no such file
        activity = open(missing);
        click(activity, 2);
        deliverStart();
        // A failed download shows a toast and dismisses the progress dialog, leaving no record and
        // no file.
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(stored(3));
        assertFalse(bookFile(3).exists());
    }

    @Test
    public void aScreenClosedMidDownloadLetsGoOfItsDialogAndTheServiceEndsAlone() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        CountDownLatch reached = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // done is not needed here, so a fresh latch fills that argument.
        holdBack("/files/7.pdf", reached, release, new CountDownLatch(1));
        ActivityController<DetailActivity> screen = Robolectric.buildActivity(DetailActivity.class,
            new Intent(app, DetailActivity.class).putExtra(DetailActivity.EXTRA_BOOK_DETAIL, apiBook(7))).setup();
        DetailActivity activity = screen.get();
        TestSupport.waitFor(() -> row(activity, 4) != null);
        click(activity, 2);
        deliverStart();
        assertTrue(reached.await(10, TimeUnit.SECONDS));
        // Lets the progress dialog be shown before the screen is closed.
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Destroying the screen dismisses its dialog, while the service keeps the download going.
        screen.pause().stop().destroy();
        assertFalse(progress.isShowing());
        release.countDown();
        // Once released, the service finishes alone and stops itself.
        TestSupport.waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // No reader is started without a screen, yet the record is still stored as downloaded.
        assertEquals(1, stored(7).isDownload);
    }

    @Test
    public void theReaderShowsThePdfWithItsScrollHandleAndAMissingFileIsReported() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        DetailActivity activity = open(apiBook(3));
        download(activity);
        // Row 1 opens the downloaded file in the reader.
        click(activity, 1);
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, nextStarted(activity)).setup().get();
        assertTrue(TestSupport.texts(reader.findViewById(R.id.toolbar)).contains("Evening Bells"));
        PDFView pdfView = reader.findViewById(R.id.pdfView);
        // The page indicator text appears inside the PDFView once the document has loaded.
        TestSupport.waitFor(() -> TestSupport.texts(pdfView).contains("1 / 5"));
        // The scroll handle is expected to be the PDFView's last child.
        DefaultScrollHandle handle = (DefaultScrollHandle) pdfView.getChildAt(pdfView.getChildCount() - 1);
        assertTrue(handle.shown());
        // After a second without touches the handle hides, taking the page text with it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(handle.shown());
        assertFalse(TestSupport.texts(pdfView).contains("1 / 5"));

        // Once the file is gone, the read row shows a file-not-found dialog and starts nothing.
        assertTrue(bookFile(3).delete());
        click(activity, 1);
        assertTrue(dialogTexts().contains(app.getString(R.string.error_file_not_found)));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deleteKeepsALikedBooksRecordAndRemovesAnUnlikedOnes() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        DetailActivity activity = open(apiBook(4));
        download(activity);
        like(activity, true);
        click(activity, 2);
        // Deleting a liked book removes only the file: the record stays with isDownload 0, an
        // empty downloadPath and isFavourite 1.
        confirm(AlertDialog.BUTTON_POSITIVE);
        waitForRow(activity, 2, R.string.title_download_and_read);
        assertFalse(bookFile(4).exists());
        Book kept = stored(4);
        assertEquals(0, kept.isDownload);
        assertEquals("", kept.downloadPath);
        assertEquals(1, kept.isFavourite);

        download(activity);
        // Unliking a downloaded book keeps its record because it is still downloaded.
        like(activity, false);
        assertEquals(0, stored(4).isFavourite);
        assertEquals(1, stored(4).isDownload);
        // With neither flag left, deleting the file removes the whole record.
        click(activity, 2);
        confirm(AlertDialog.BUTTON_POSITIVE);
        waitForRow(activity, 2, R.string.title_download_and_read);
        assertFalse(bookFile(4).exists());
        assertNull(stored(4));
    }

    @Test
    public void aLikeStoresTheBookAndUnlikingRemovesIt() throws Exception {
        DetailActivity activity = open(apiBook(5));
        // A like alone stores a record with the book's title and isDownload 0.
        like(activity, true);
        Book book = stored(5);
        assertEquals(1, book.isFavourite);
        assertEquals(0, book.isDownload);
        assertEquals("Old Bagan", book.title);
        // Unliking a book that was never downloaded removes its record.
        like(activity, false);
        assertNull(stored(5));

        like(activity, true);
        // onNewIntent switches the same screen to book 6, so the like row resets for the new book.
        activity.onNewIntent(new Intent(app, DetailActivity.class).putExtra(DetailActivity.EXTRA_BOOK_DETAIL, apiBook(6)));
        waitForRow(activity, 3, R.string.title_like_book);
        like(activity, true);
        // Liking book 6 stores its own record and leaves book 5's record unchanged.
        assertEquals("Old Bagan", stored(5).title);
        assertEquals(1, stored(6).isFavourite);
    }

    @Test
    public void aRefusedPermissionStartsNothingAndOffersTheSettings() throws Exception {
        DetailActivity activity = open(apiBook(6));
        click(activity, 2);
        // The same request code 1002 is used when the permission is first asked for here.
        assertEquals(1002, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).getNextStartedActivity();
        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE);
        // A denial brings up a dialog that points to the app settings.
        activity.onRequestPermissionsResult(1002, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(dialogTexts().contains(app.getString(R.string.message_permission_settings)));
        // The negative button opens this app's details in Settings through a package: URI.
        confirm(AlertDialog.BUTTON_NEGATIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // After a refusal no service is started and nothing further is opened.
        assertNull(shadowOf(app).peekNextStartedService());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
