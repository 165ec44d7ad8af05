/*
 * Runs in the foreground to move each book file under the app documents directory into the app's
 * book storage directory, then rewrites that book's stored path. onCreate prepares the
 * notification manager and a partial wake lock. onStartCommand posts the foreground notification,
 * then startMigration runs the move loop on an io thread while holding the lock. Progress,
 * completion and errors go to one ProgressListener, which a bound client sets through LocalBinder.
 * notifyFinished reports the outcome and then calls stopMigration, which disposes the work,
 * releases the lock, removes the notification and stops the service.
 */
package com.welvalix.bookshelf.migrate;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.naing.screencracker.R;
import com.welvalix.bookshelf.model.Book;
import com.welvalix.bookshelf.repository.AppComponent;
import com.welvalix.bookshelf.utils.AppPreferences;
import com.welvalix.bookshelf.utils.AppUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

public class MigrationService extends Service {

    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private PowerManager.WakeLock wakeLock;
    /**
     * Kept so that stopMigration can cancel a migration that is still in flight.
     */
    private Disposable subscription;

    private final Binder binder = new LocalBinder();
    /**
     * Null until a client binds; each call site checks it before use, so the migration also runs
     * with no screen attached.
     */
    private ProgressListener progressListener;


    /**
     * Hands out the service object itself, which works only for clients in the same process.
     */
    public class LocalBinder extends Binder {
        MigrationService getService() {
            return MigrationService.this;
        }
    }

    public interface ProgressListener {
        void onProgress(String fileName, int count);

        void onComplete();

        void onError(String error);
    }

    /**
     * Keeps the file name and only tries a move when the source exists. Files.move without options
     * throws if the target exists; IOExceptions are only printed, and the book keeps its old path.
     */
    private String moveFile(String filePath, File bookDir) {
        File file = new File(filePath);
        File newFile = new File(bookDir, file.getName());
        if (file.exists()) {
            try {
                Files.move(file.toPath(), newFile.toPath());
            } catch (IOException e1) {
                e1.printStackTrace();
                return filePath;
            }
        }
        return newFile.getAbsolutePath();
    }

    private void releaseWakeLock() {
        // The isHeld check and the swallowed Throwable let stopMigration run even when the lock
        // was never acquired, as on the no-documents path.
        if (wakeLock != null && wakeLock.isHeld()) {
            try {
                wakeLock.release();
            } catch (Throwable th) {
                // ignoring this exception, probably wakeLock was already released
            }
        }
    }

    /**
     * A null error means success and is reported as onComplete; any other value is passed to
     * onError.
     */
    private void notifyFinished(String error) {

        // notify new file migrate finished
        if (progressListener != null) {
            if (error != null) {
                progressListener.onError(error);
            } else {
                progressListener.onComplete();
            }
        }

        // Runs after the listener is told, on both the success path and the error path, so the
        // service always shuts down after reporting.
        stopMigration();

    }

    private void showNotification() {
        // The same id names the channel and the builder; below API 26 no channel is created and
        // NotificationCompat ignores the id.
        String CHANNEL_ID = "mmbookshelf";
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);

            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel);
        }
        notificationBuilder = new NotificationCompat.Builder(this,
                CHANNEL_ID);
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setContentTitle(getString(R.string.app_name));
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        notificationBuilder.setContentText(getString(R.string.app_name) + " - migrating");

        // Called before startMigration, which meets the startForegroundService requirement made in
        // MigrationActivity on API 26 and later.
        startForeground(100, notificationBuilder.build());
    }

    private void startMigration() {

        File documentsDir = AppUtils.getAppDocumentsDir();

        // With no documents directory there is nothing to move, so the migrated flag stays unset;
        // the listener is still told, so the screen closes.
        if (!documentsDir.exists()) {
            notifyFinished(null);
            return;
        }

        // Acquired with no timeout and held until stopMigration releases it, so the CPU stays
        // awake through the whole move loop.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }

        AppComponent appComponent = AppComponent.getInstance(getApplicationContext());
        File toDirectory = AppUtils.getStorageDir(this, AppUtils.StorageType.BOOK);

        // get all the book to migrate, and migrate file one by one
        subscription = appComponent.getBooksInPublicDirectory(documentsDir.getAbsolutePath() + "%")
                .map(new Function<List<Book>, Boolean>() {
                    @Override
                    public Boolean apply(List<Book> books) {
                        // 1-based and incremented only for books actually moved. For example, if
                        // the first book has an empty path, the second book is reported as 1.
                        int progressCount = 1;
                        for (Book book : books) {

                            // Books built from RBook start with an empty downloadPath, meaning
                            // there is no file to move.
                            if (book.downloadPath.isEmpty()) {
                                continue;
                            }

                            // notify new file migrate started
                            if (progressListener != null) {
                                // Called on the io thread, so the listener must hand any UI work
                                // to the main thread itself.
                                progressListener.onProgress(book.title, progressCount);
                            }

                            // migrate file one by one and update database.
                            book.downloadPath = moveFile(book.downloadPath, toDirectory);
                            // Each book is saved right after its file moves, so books already
                            // processed keep their new paths even if a later step throws.
                            appComponent.updateBook(book);
                            progressCount++;

                        }
                        // Reached only when the whole loop finishes; an exception skips this step
                        // and goes to the error consumer, so the flag stays unset.
                        AppPreferences.getInstance(MigrationService.this).setMigrated();
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        notifyFinished(null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // getMessage() can return null, which notifyFinished would then treat as
                        // success.
                        notifyFinished(throwable.getMessage());
                    }
                });

    }

    private void stopMigration() {
        // subscription is still null on the no-documents path, and after a normal finish it may
        // already be disposed.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        releaseWakeLock();
        // The true argument also removes the migrating notification.
        stopForeground(true);
        stopSelf();
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen is off, but it does not keep
        // the screen on.
        wakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK, "com.naing.mmbookshelf:MigrateLock");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showNotification();
        startMigration();
        // START_NOT_STICKY means the system does not restart the service if it is killed. Because
        // the migrated flag stays unset, launchIfNeeded offers the migration again later.
        return START_NOT_STICKY;
    }
}
