/*
 * Runs one book download at a time for bound screens. onStartCommand reads the RBook from the
 * intent and calls startDownload, which streams the file over OkHttp in createDownload on an io
 * thread and, once the last byte is written, records the Book in saveBook. Both stages live in one
 * CompositeDisposable, so cancelDownload, a new start or onDestroy stops whichever stage is
 * running. A bound client gets the service through DownloadBinder, registers a DownloadListener
 * and receives progress, completion or error on the main thread.
 */
package com.welvalix.bookshelf.detail;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.room.EmptyResultSetException;

import com.androidnetworking.AndroidNetworking;
import com.welvalix.bookshelf.model.Book;
import com.welvalix.bookshelf.model.RBook;
import com.welvalix.bookshelf.repository.AppComponent;
import com.welvalix.bookshelf.utils.AppUtils;
import com.welvalix.bookshelf.utils.ErrorHandler;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the book given in "extra.BOOK" into the book storage directory and stores it as a
 * downloaded Book. Progress and the outcome reach the bound listener on the main thread; the
 * service stops itself when the download ends, fails or is cancelled.
 */
public class DownloadService extends Service {

    public static final String EXTRA_BOOK = "extra.BOOK";

    private final IBinder binder = new DownloadBinder();
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Null until a client sets one and again after onDestroy; every callback checks it, so events
     * with no listener are dropped.
     */
    private DownloadListener downloadListener;
    /**
     * File of the most recent startDownload; deleteDownloadFile acts on this one, not on an
     * earlier download's file.
     */
    private File downloadFile;

    /**
     * Handed out by onBind so a bound client can reach setDownloadListener and cancelDownload on
     * this instance.
     */
    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    public interface DownloadListener {
        void onDownloadProgress(int progress, String title);

        void onDownloadComplete(Book book);

        void onError(String message);
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * Stops the transfer and deletes the partial file; nothing is stored.
     */
    public void cancelDownload() {
        // Clearing disposes both the transfer and any save in progress; disposing the transfer
        // cancels the OkHttp call through the cancellable set in createDownload.
        disposables.clear();
        deleteDownloadFile();
        stopSelf();
    }

    private void deleteDownloadFile() {
        if (downloadFile != null && downloadFile.exists()) {
            downloadFile.delete();
        }
    }

    /**
     * Emits the progress percent while the file is written. A file that is not complete, because
     * of an error or a cancel, is deleted.
     */
    private Observable<Integer> createDownload(final String url, final File file, final long expectedSize) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                // Built before it runs so the cancellable below can abort it when the subscriber
                // is disposed, which makes a blocked execute or read fail.
                final Call call = AndroidNetworking.getOkHttpClient()
                        .newCall(new Request.Builder().url(url).build());
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        call.cancel();
                    }
                });
                // Stays false on any error or dispose, so the finally block removes the partial
                // file; only a fully read body counts as complete.
                boolean complete = false;
                try (Response response = call.execute()) {
                    if (!response.isSuccessful()) {
                        // A non-2xx status becomes an IOException so it takes the same error path
                        // and file cleanup as a network failure.
                        throw new IOException("HTTP " + response.code() + " for " + url);
                    }
                    ResponseBody body = response.body();
                    // Falls back to the caller's expected size when the server sends no length,
                    // since contentLength is -1 then; if both are 0 or less, progress stays at 0.
                    long totalSize = body.contentLength() > 0 ? body.contentLength() : expectedSize;
                    try (InputStream input = body.byteStream();
                         OutputStream output = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long written = 0;
                        int lastProgress = -1;
                        int count;
                        // The disposed check stops the copy between chunks after a cancel, even
                        // while the stream still has data.
                        while (!emitter.isDisposed() && (count = input.read(buffer)) != -1) {
                            output.write(buffer, 0, count);
                            written += count;
                            // Integer percent capped at 100: 500000 of 2000000 bytes gives 500000
                            // * 100 / 2000000 = 25. The multiply is done in long, so large files
                            // do not overflow.
                            int progress = totalSize > 0 ? (int) Math.min(100, written * 100 / totalSize) : 0;
                            // Only changes are emitted, so a file sends at most 101 values, 0 to
                            // 100, instead of one per 8 KB chunk.
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                emitter.onNext(progress);
                            }
                        }
                    }
                    // A dispose that came after the last read still counts as incomplete, so the
                    // file is deleted and no completion is sent.
                    complete = !emitter.isDisposed();
                } catch (IOException e) {
                    // tryOnError drops the error when the subscriber is already disposed, as after
                    // a cancel, instead of passing it to the global error handler.
                    emitter.tryOnError(e);
                } finally {
                    if (!complete) {
                        file.delete();
                    }
                }
                // Completion is sent only after the streams and the response are closed, so
                // saveBook sees a finished file.
                if (complete) {
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * Builds the Book from the RBook; an existing record keeps its row and its favourite flag.
     */
    private Single<Book> saveBook(final RBook rBook, final File file) {
        return Single.fromCallable(new Callable<Book>() {
            @Override
            public Book call() {
                AppComponent appComponent = AppComponent.getInstance(getApplicationContext());
                // A missing row arrives as EmptyResultSetException and becomes an empty result, so
                // blockingGet returns null; any other error is thrown and reaches the save's error
                // handler.
                Book storedBook = appComponent.getBookById(rBook.i)
                        .toMaybe()
                        .onErrorComplete(new Predicate<Throwable>() {
                            @Override
                            public boolean test(Throwable throwable) {
                                // No stored record for this book yet.
                                return throwable instanceof EmptyResultSetException;
                            }
                        })
                        .blockingGet();
                Book book = new Book(rBook);
                if (storedBook != null) {
                    // Carrying over the id points the insert at the existing record, and carrying
                    // over isFavourite keeps the fresh Book from clearing it.
                    book.id = storedBook.id;
                    book.isFavourite = storedBook.isFavourite;
                }
                book.downloadPath = file.getAbsolutePath();
                book.setDownloaded(true);
                // Whatever insertBookNow returns becomes the book's id, so the listener receives
                // the record with its stored id.
                book.id = appComponent.insertBookNow(book);
                return book;
            }
        });
    }

    private void startDownload(final RBook rBook) {
        // A second start replaces the first: clearing cancels its transfer and save before the new
        // file is chosen.
        disposables.clear();
        // Named from rBook.i, so downloading the same book again writes to the same path.
        final File file = new File(AppUtils.getStorageDir(this, AppUtils.StorageType.BOOK), rBook.i + ".pdf");
        downloadFile = file;
        // Shared by both stages: any failure removes the file, tells the listener and ends the
        // service.
        final ErrorHandler errorHandler = new ErrorHandler() {
            @Override
            public void showMessage(String message) {
                deleteDownloadFile();
                if (downloadListener != null) {
                    downloadListener.onError(message);
                }
                stopSelf();
            }
        };
        // rBook.s is passed as the fallback total for the progress percent.
        disposables.add(createDownload(rBook.dl, file, rBook.s)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer progress) {
                        if (downloadListener != null) {
                            downloadListener.onDownloadProgress(progress, rBook.t);
                        }
                    }
                }, errorHandler, new Action() {
                    @Override
                    public void run() {
                        // The save starts only after the transfer completed and joins the same
                        // composite, so a cancel during the save disposes it too.
                        disposables.add(saveBook(rBook, file)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Book>() {
                                    @Override
                                    public void accept(Book book) {
                                        if (downloadListener != null) {
                                            downloadListener.onDownloadComplete(book);
                                        }
                                        // Stopping here ends the service after each successful
                                        // save, just as the error and cancel paths do.
                                        stopSelf();
                                    }
                                }, errorHandler));
                    }
                }));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra starts nothing.
        if (intent != null) {
            RBook rBook = intent.getParcelableExtra(EXTRA_BOOK);
            if (rBook != null) {
                startDownload(rBook);
            }
        }
        // Not sticky: if the process is killed, the system does not restart the service to resume
        // the download.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Disposing the stages makes createDownload delete an incomplete file; clearing the
        // listener stops callbacks to a client after destroy.
        disposables.clear();
        downloadListener = null;
        super.onDestroy();
    }
}
