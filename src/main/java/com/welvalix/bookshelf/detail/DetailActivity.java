/*
 * Shows one book's details in a list and lets the user read, download, delete, favourite or share
 * it, with an interstitial shown after a download. The book arrives as a parcelable extra, from a
 * saved-instance bundle, or from a share link looked up through the repository. loadBook then
 * fetches the stored Book record, and setupContent builds the adapter, whose click stream drives
 * performAction and updateFavourite. Storage actions pass a permission check that uses the action
 * code as its request code, so onRequestPermissionsResult can resume the same action. Downloads
 * run in DownloadService, which reports progress, completion and errors back to a progress dialog
 * kept here.
 */
package com.welvalix.bookshelf.detail;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;
import com.naing.screencracker.R;
import com.welvalix.bookshelf.base.BaseToolbarActivity;
import com.welvalix.bookshelf.model.Book;
import com.welvalix.bookshelf.model.RBook;
import com.welvalix.bookshelf.repository.AppComponent;
import com.welvalix.bookshelf.repository.RepositoryFactory;
import com.welvalix.bookshelf.utils.ActivityNavigator;
import com.welvalix.bookshelf.utils.AdHelper;
import com.welvalix.bookshelf.utils.AppPreferences;
import com.welvalix.bookshelf.utils.AppUtils;
import com.welvalix.bookshelf.utils.ErrorHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

/**
 * This activity contains detailed information about the given book.It is also responsible for
 * downloading the book if available
 */

public class DetailActivity extends BaseToolbarActivity implements DownloadService.DownloadListener {

    /**
     * Key used for both the incoming intent extra and the saved-instance bundle entry, so rBook is
     * read the same way in either case.
     */
    public static String EXTRA_BOOK_DETAIL = "extra.BOOK_DETAIL";
    private RecyclerView recyclerView;
    private BookDetailAdapter adapter;
    private InterstitialAd interstitialAd;
    /**
     * Every subscription is collected here, and onDestroy clears it, which disposes them so their
     * callbacks do not run against a destroyed screen.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The stored record for the book, or null when there is none; it is set to null after a
     * removal or a failed lookup, and confirmDelete and the read action check for null first.
     */
    private Book book;
    /**
     * The book being shown, taken from an intent, a share link or saved state; the toolbar,
     * adapter, share action and related-books call all read it.
     */
    private RBook rBook;
    private ProgressDialog progressDialog;
    private DownloadService downloadService;
    /**
     * Set when a favourite write starts and cleared by that write's result callbacks, so repeated
     * taps cannot start overlapping writes.
     */
    private boolean isUpdatingFavourite = false;
    /**
     * Set on a user cancel and cleared when a new download starts; while it is set,
     * onDownloadProgress drops updates so late events do not reopen the dialog.
     */
    private boolean isCancelled = false;
    /**
     * True from the bindService call until hideDownloadProgress unbinds, so unbindService runs
     * once per bind.
     */
    private boolean isServiceBound = false;
    private com.facebook.ads.InterstitialAd facebookInterstitialAd;
    private View progressView;
    private LinearLayoutManager layoutManager;
    /**
     * Takes the service from its binder and registers this activity as the listener; on disconnect
     * the reference is dropped, so cancelDownload and onDestroy skip the service.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) iBinder;
            downloadService = binder.getService();
            downloadService.setDownloadListener(DetailActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            downloadService = null;
        }
    };

    /**
     * Asks a connected service to stop, then sets isCancelled whether or not a service was
     * connected, so any progress that still arrives is ignored.
     */
    private void cancelDownload() {
        if (downloadService != null) {
            downloadService.cancelDownload();
        }
        isCancelled = true;
    }

    private void showDownloadProgress() {
//        If the progressDialog already exists and showing, just return
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        // The cancel button gets a null listener at creation and its real click listener only
        // after show(), because getButton returns the button only once the dialog is shown.
        // Replacing the click handler keeps the dialog open, so confirmCancelDownload can ask
        // first.
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.message_downloading));
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(0);
            // A max of 100 means the service's progress value fills the bar directly; for example,
            // onDownloadProgress(45, title) shows 45 of 100.
            progressDialog.setMax(100);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.title_cancel_button),
                    (DialogInterface.OnClickListener) null);
            progressDialog.show();
            Button button = progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmCancelDownload();
                }
            });
        } catch (WindowManager.BadTokenException e) {
//           The activity window may no longer be valid to show the dialog
        }
    }

    /**
     * Called on completion, error, confirmed cancel and onDestroy. Clearing progressDialog lets
     * the next showDownloadProgress build a fresh dialog.
     */
    private void hideDownloadProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        if (serviceConnection != null && isServiceBound) {
            unbindService(serviceConnection);
            isServiceBound = false;
        }
    }

    /**
     * On a lookup error the book is shown as neither downloaded nor favourite, so the screen still
     * renders, and no earlier book's record is kept for it.
     */
    private void loadBook() {
        // Nothing can be shown when no book came from the intent or the saved state.
        if (rBook == null) {
            return;
        }
        setToolbarTitle(rBook.t);
        logScreen(String.format(getString(R.string.screen_detail_book), rBook.t));
        // The lookup runs on the io scheduler and delivers on the main thread because setupContent
        // touches views; a record whose isDownload and isFavourite fields equal 1 becomes true for
        // the adapter.
        disposables.add(AppComponent.getInstance(getApplicationContext())
                .getBookById(rBook.i)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Book>() {
                    @Override
                    public void accept(Book book) {
                        DetailActivity.this.book = book;
                        setupContent(book.isDownload == 1, book.isFavourite == 1);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        DetailActivity.this.book = null;
                        setupContent(false, false);
                    }
                }));
    }

    /**
     * Reached through action 1003 after the storage permission check; does nothing when there is
     * no stored record.
     */
    private void confirmDelete() {
        if (book == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_delete_confirmation);
        builder.setMessage(R.string.message_delete_confirmation);
        builder.setPositiveButton(R.string.title_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The files are deleted as soon as the user confirms, before the record update and
                // whatever its outcome.
                AppUtils.deleteFiles(DetailActivity.this, book.downloadPath, book.thumbnail);
                Disposable disposable;
                // A liked book keeps its record with the download fields cleared, so it stays a
                // favourite. An unliked book has its record removed, and book becomes null.
                if (adapter.liked) {
                    book.setDownloaded(false);
                    book.downloadPath = "";
                    disposable = AppComponent.getInstance(getApplicationContext())
                            .insertBookAsync(book)
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long id) {
                                    // The id returned by the insert is stored on book, so later
                                    // writes carry it.
                                    book.id = id;
                                    adapter.setDownloaded(false);

                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {

                                }
                            });
                } else {
                    disposable = AppComponent.getInstance(getApplicationContext())
                            .removeFavourite(book)
                            .subscribe(new Action() {
                                @Override
                                public void run() {
                                    adapter.setDownloaded(false);
                                    book = null;
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {

                                }
                            });

                }
                // Kept in disposables so the write is disposed if the activity is destroyed first.
                disposables.add(disposable);
            }
        });
        builder.setNegativeButton(R.string.title_no, null);
        builder.create().show();
    }

    /**
     * Storage is checked before the dialog opens, so no progress dialog appears when media storage
     * is unavailable.
     */
    private void startDownload() {
        if (AppUtils.getStorageDir(this, AppUtils.StorageType.BOOK) == null) {
            AppUtils.showMessageDialog(this, getString(R.string.title_error),
                    getString(R.string.message_media_storage_unavailable));
            return;
        }
        // The dialog is shown first, then the service is started with rBook and bound; the
        // listener is attached only when onServiceConnected runs.
        showDownloadProgress();
        ActivityNavigator.startDownloadService(this, rBook);
        Intent i = new Intent(this, DownloadService.class);
        bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
        // Marked bound as soon as the bind is requested, so hideDownloadProgress unbinds even if
        // onServiceConnected has not run yet.
        isServiceBound = true;
        // Clears an earlier cancel so progress for this download is shown.
        isCancelled = false;
    }

    /**
     * The AdMob interstitial has priority. The Facebook one exists only after the AdMob one fails
     * in onCreate, and it is shown only if it is loaded and not invalidated.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
//           AdMob interstitial is already loaded, so show it
            interstitialAd.show();
        } else if (facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded()
                && !facebookInterstitialAd.isAdInvalidated()) {
//         Facebook interstitial is already loaded, so show it
            facebookInterstitialAd.show();
        } else {
//         No ads to display at this point
            return;
        }
//        Count ads after showing ads
        AppPreferences.getInstance(this).setCounter(1);
    }

    /**
     * isLiked is the requested favourite state, and isDownloaded decides whether the record must
     * be kept. For example, unliking a downloaded book (false, true) still inserts the record with
     * favourite off, while unliking a book that is not downloaded (false, false) removes the
     * record.
     */
    private void updateFavourite(final boolean isLiked, boolean isDownloaded) {
//        Ignore taps while an update is still in progress
        if (isUpdatingFavourite) {
            return;
        }
        isUpdatingFavourite = true;
        // A record is needed when the book is liked or downloaded, and the first time one is
        // needed it is built from rBook.
        if (isLiked || isDownloaded) {
            if (book == null) {
                book = new Book(rBook);
            }
            book.setFavourite(isLiked);
            disposables.add(AppComponent.getInstance(getApplicationContext())
                    .insertBookAsync(book)
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long id) {
                            book.id = id;
                            adapter.setLiked(isLiked);
                            isUpdatingFavourite = false;
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            isUpdatingFavourite = false;
                        }
                    }));
            // The favourite is logged as soon as the write starts, not after it succeeds.
            if (isLiked) {
                logFavourite(book.title);
            }
        } else {
            // With no stored record there is nothing to remove.
            if (book == null) {
                return;
            }
            disposables.add(AppComponent.getInstance(getApplicationContext())
                    .removeFavourite(book)
                    .subscribe(new Action() {
                        @Override
                        public void run() {
                            adapter.setLiked(false);
                            isUpdatingFavourite = false;
                            // Dropping the record means the next like builds a fresh Book from
                            // rBook.
                            book = null;
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            isUpdatingFavourite = false;
                        }
                    }));
        }
    }

    /**
     * Returns true only for a VIEW intent with data whose path contains /book-shelf/share, after
     * starting the lookup. Any other intent returns false, and onNewIntent falls back to the
     * extra.
     */
    private boolean handleShareIntent(Intent intent) {
        if (intent != null && intent.getAction() != null
                && intent.getData() != null) {
            Uri uri = intent.getData();
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_VIEW) && uri.getPath().contains("/book-shelf/share")) {
                // The last path segment is used as the shared id; a path ending in
                // /book-shelf/share/42 gives "42".
                String id = uri.getLastPathSegment();
                // progressView stays visible until a book loads; on failure, showErrorMessage
                // replaces its spinner with a message.
                progressView.setVisibility(View.VISIBLE);
                final Disposable disposable = RepositoryFactory.getInstance(getApplicationContext())
                        .getSharedBook(id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<RBook>() {
                            @Override
                            public void accept(RBook book) {
                                // A result whose i field is -1 is treated as no book and shows the
                                // empty-book message instead of loading.
                                if (book.i == -1) {
                                    showErrorMessage(getString(R.string.message_empty_book));
                                } else {
                                    rBook = book;
                                    loadBook();
                                    progressView.setVisibility(View.GONE);
                                }
                            }
                        }, new ErrorHandler() {
                            @Override
                            public void showMessage(String errorMessage) {
                                showErrorMessage(errorMessage);
                            }
                        });
                disposables.add(disposable);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the action may go ahead: always below API 23, or when write permission is
     * already held. Otherwise it requests the permission, with actionType as the request code, and
     * returns false, so onRequestPermissionsResult reruns the same action.
     */
    private boolean checkStoragePermission(final int actionType) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {

//                  If user has denied the permission before, show a rationale why we need the permission
                // and then request the permission
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.title_permission);
                    builder.setMessage(R.string.message_permission);
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ActivityCompat.requestPermissions(DetailActivity.this, new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, actionType);
                        }
                    });
                    builder.show();
                } else {
//                Otherwise just request the permission
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, actionType);
                }
                return false;
            }
        }
        return true;
    }


    /**
     * The action codes are 1001 read, 1002 download and 1003 delete, the same values used as
     * permission request codes; any other value passes the check and does nothing.
     */
    private void performAction(int actionType) {
        if (!checkStoragePermission(actionType)) {
            return;
        }
        switch (actionType) {
            case 1001:
                // Reading needs a stored record whose downloadPath file exists; a missing record
                // or a deleted file shows a file-not-found dialog instead.
                if (book != null && (new File(book.downloadPath)).exists()) {
                    ActivityNavigator.openNewReader(this, book.downloadPath, book.title);
                    logEvent(getString(R.string.fireb_event_read_book), book.title);
                } else {
                    AppUtils.showMessageDialog(this, null,
                            getString(R.string.error_file_not_found));
                }
                break;
            case 1002:
                startDownload();
                break;
            case 1003:
                confirmDelete();
                break;
        }
    }

    /**
     * Opened from the progress dialog's cancel button. On yes, hideDownloadProgress unbinds before
     * cancelDownload runs; unbinding does not trigger onServiceDisconnected, so downloadService is
     * still set and cancelDownload still calls it.
     */
    private void confirmCancelDownload() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_delete_confirmation);
        builder.setMessage(R.string.message_cancel_download_confirmation);
        builder.setPositiveButton(R.string.title_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideDownloadProgress();
                cancelDownload();
            }
        });
        builder.setNegativeButton(R.string.title_no, null);
        builder.create().show();
    }

    /**
     * Called from the service; the dialog work is posted with runOnUiThread so it runs on the main
     * thread whichever thread the call comes from.
     */
    @Override
    public void onDownloadProgress(final int progress, final String title) {
//        Ignore progress updates once this activity is finishing
        if (isFinishing()) {
            return;
        }
        // Checked before posting, so progress arriving after a confirmed cancel does not reopen
        // the dialog that was just hidden.
        if (isCancelled) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This reopens the dialog if it is missing.
                showDownloadProgress();
                if (progressDialog != null) {
                    // The message is rebuilt on every update as the downloading text, " : ", then
                    // the title passed in.
                    progressDialog.setMessage(getString(R.string.message_downloading) + " : " + title);
                    progressDialog.setProgress(progress);
                }
            }
        });
    }

    /**
     * Replaces the adapter's related-book list and scrolls back to the top; on error, the adapter
     * gets setBooks(null, true) instead.
     */
    void loadRelatedBooks(long bookId) {
        Disposable disposable = RepositoryFactory.getInstance(this)
                .getRelatedBooks(bookId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<RBook>>() {
                    @Override
                    public void accept(List<RBook> books) {
                        adapter.setBooks(books, false);
                        recyclerView.scrollToPosition(0);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        adapter.setBooks(null, true);
                        recyclerView.scrollToPosition(0);
                    }
                });
        disposables.add(disposable);
    }

    /**
     * The record from the service becomes book, and the adapter is marked downloaded. Action 1001
     * then opens the reader straight away, and an interstitial follows if one is loaded.
     */
    @Override
    public void onDownloadComplete(Book book) {
//        Ignore the result once this activity is finishing
        if (isFinishing()) {
            return;
        }
        hideDownloadProgress();
        this.book = book;
        adapter.setDownloaded(true);
        performAction(1001);
        showInterstitialAd();
        logDownload(book.title);
    }

    /**
     * Each call builds a new adapter, subscribes to its clicks, attaches it, and only then loads
     * related books for the value in rBook.i.
     */
    void setupContent(boolean isDownloaded, boolean isFavourite) {
        adapter = new BookDetailAdapter(this, rBook, isDownloaded, isFavourite);
        Disposable disposable = adapter.getClicks()
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer actionType) {
                        // The adapter's click codes are 1 read, 2 download or delete, 3 toggle
                        // favourite, and -1 openBookWithoutCcc with rBook.ai and rBook.amm; any
                        // other value shares the book.
                        switch (actionType) {
                            default:
                                ActivityNavigator.shareBook(DetailActivity.this, rBook);
                                logEvent(getString(R.string.fireb_event_share_book), rBook.t);
                                break;
                            case 1:
                                performAction(1001);
                                break;
                            case 2:
                                // The same button downloads first and deletes afterwards.
                                if (!adapter.isDownloaded) {
                                    performAction(1002);
                                } else {
                                    performAction(1003);
                                }
                                break;
                            case 3:
                                // Passes the toggled like state with the current download state;
                                // for example, a liked book that is not downloaded gives (false,
                                // false), which removes the record.
                                updateFavourite(!adapter.liked, adapter.isDownloaded);
                                break;
                            case -1:
                                ActivityNavigator.openBookWithoutCcc(DetailActivity.this,
                                        rBook.ai, rBook.amm);
                                break;

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
        disposables.add(disposable);
        recyclerView.setAdapter(adapter);
        loadRelatedBooks(rBook.i);
    }

    /**
     * Hides only the spinner inside progressView and shows the message in its text view;
     * progressView itself stays visible.
     */
    void showErrorMessage(String message) {
        progressView.findViewById(R.id.progressBar).setVisibility(View.GONE);
        AppCompatTextView tvMessage = progressView.findViewById(R.id.tvMessage);
        tvMessage.setText(message);
    }

    /**
     * When the parent must be recreated or this screen is the task root, back builds the parent
     * stack instead of only finishing this activity.
     */
    @Override
    public void onBackPressed() {
        Intent upIntent = NavUtils.getParentActivityIntent(this);
        if (NavUtils.shouldUpRecreateTask(this, upIntent) || isTaskRoot()) {
            TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * toolbar, titleView and adContainer are inherited fields assigned here, before setupActionBar
     * and loadAdMobBanner are called.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        recyclerView = findViewById(R.id.rvDetail);
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tvToolbarTitle);
        adContainer = findViewById(R.id.adContainer);
        progressView = findViewById(R.id.viewProgress);
        setupActionBar(true);
        loadAdMobBanner();
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // The AdMob interstitial is created up front; its failure listener creates the Facebook
        // fallback that showInterstitialAd checks later.
        interstitialAd = AdHelper.createAdMobInterstitial(this,
                new AdHelper.AdFailureListener() {
                    @Override
                    public void onAdFailed(Context context, FrameLayout adContainer) {
//                        Fall back to a Facebook interstitial if the AdMob one fails
                        facebookInterstitialAd = AdHelper.createFacebookInterstitial(DetailActivity.this, null);
                    }
                });
        // A saved bundle restores rBook and reloads it. Otherwise the launch intent goes through
        // onNewIntent, so share links and extras are handled the same as for later intents.
        if (savedInstanceState != null) {
            rBook = savedInstanceState.getParcelable(EXTRA_BOOK_DETAIL);
            loadBook();
        } else {
            onNewIntent(getIntent());
        }
    }

    /**
     * The listener is detached so the service stops calling back into this activity.
     * hideDownloadProgress then dismisses the dialog and unbinds, and clearing disposables drops
     * pending work.
     */
    @Override
    protected void onDestroy() {
        if(facebookInterstitialAd!= null){
            facebookInterstitialAd.destroy();
        }
        // A download still running goes on in the service, without this screen or its dialog.
        if (downloadService != null) {
            downloadService.setDownloadListener(null);
        }
        hideDownloadProgress();
        disposables.clear();
        super.onDestroy();
    }

    /**
     * A service error hides the dialog, unbinds and shows a long toast, unless the activity is
     * finishing.
     */
    @Override
    public void onError(String message) {
        if (isFinishing()) {
            return;
        }
        hideDownloadProgress();
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * A share link is tried first. Otherwise rBook is replaced by the extra; if the extra is
     * missing, rBook becomes null and loadBook returns without changing the screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!handleShareIntent(intent)) {
            rBook = intent.getParcelableExtra(EXTRA_BOOK_DETAIL);
            loadBook();
        }
    }

    /**
     * The toolbar home button follows the same up logic as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * requestCode is the action code from checkStoragePermission. A grant reruns performAction,
     * which passes the check this time; a denial or an empty result, as from an interrupted
     * request, shows the settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
//            Perform the action for which the permission is requested
            performAction(requestCode);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.message_permission_settings);
            // The negative button opens this app's details settings; any exception from
            // startActivity is swallowed, so the dialog simply closes.
            builder.setNegativeButton(R.string.title_go_settings, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
//                    Open the app detail settings where the user can grant the permission
                    try {
                        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + getPackageName()));
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    } catch (Exception ignored) {

                    }
                }
            });
            builder.setPositiveButton(android.R.string.ok, null).create().show();
        }
    }

    /**
     * Only rBook is saved; book, the adapter and their favourite and download flags are rebuilt by
     * loadBook when the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(EXTRA_BOOK_DETAIL, rBook);
        super.onSaveInstanceState(outState);
    }

}
