/*
 * Shows a screen that asks the user to move the books whose saved paths lie under the app
 * documents directory, then drives MigrationService and shows its per-book progress.
 * launchIfNeeded counts the matching books off the main thread. It opens the screen only on SDK 29
 * and later, only while the migrated preference is unset, and only when the count is above zero.
 * The count travels in an intent extra and sets both the message and the progress bar's maximum.
 * The activity binds to the service in onStart and unbinds in onStop, and registers itself as the
 * ProgressListener once connected. onComplete and onError both just close the screen, and the back
 * press is swallowed.
 */
package com.welvalix.bookshelf.migrate;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.naing.screencracker.R;
import com.welvalix.bookshelf.repository.AppComponent;
import com.welvalix.bookshelf.utils.AppPreferences;
import com.welvalix.bookshelf.utils.AppUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class MigrationActivity extends AppCompatActivity implements MigrationService.ProgressListener {

    private MigrationService service;
    private TextView messageView;
    private View progressLayout;
    private Button startButton;
    private ProgressBar progressBar;
    private TextView fileNameView;
    /**
     * Read from the launch extra, or 0 when the extra is absent; used both in the message text and
     * as the progress bar maximum.
     */
    int bookCount;


    public static void launchIfNeeded(final Context context) {
        if (Build.VERSION.SDK_INT >= 29 && !AppPreferences.getInstance(context).isMigrated()) {
            String documentsPath = AppUtils.getAppDocumentsDir().getAbsolutePath();
            // Passes the documents path with a trailing %, the same argument startMigration gives
            // getBooksInPublicDirectory, so the screen counts the same set of books that the
            // service later moves.
            AppComponent.getInstance(context.getApplicationContext()).getBookCountInPublicDirectory(documentsPath + "%")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer count) {
                            // A zero count opens nothing and sets no flag, so every later call
                            // repeats the query until a migration has run.
                            if (count > 0) {
                                Intent intent = new Intent(context, MigrationActivity.class);
                                // This key must match the one read in onCreate; otherwise the
                                // screen sees a count of 0 and an empty progress range.
                                intent.putExtra("BBB_CCC_TTT", count);
                                context.startActivity(intent);
                            }
                        }
                    });
        }
    }

    @Override
    public void onProgress(String fileName, int count) {
        // The service calls this from its map step, which runs on Schedulers.io(), so the view
        // updates are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fileNameView.setText(fileName);
                // count is the 1-based position of the book now being moved, so the bar shows the
                // book in progress rather than the books already finished.
                progressBar.setProgress(count);
            }
        });
    }

    @Override
    public void onComplete() {
        // The service stops itself right after this call, so the screen only needs to close.
        finish();
    }

    @Override
    public void onError(String error) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // do nothing here, avoid user to exit.
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migration);

        bookCount = getIntent().getIntExtra("BBB_CCC_TTT", 0);

        messageView = findViewById(R.id.tvMessageMigration);
        messageView.setText(String.format(getString(R.string.message_require_migration),
                bookCount, getString(R.string.title_migrate_button)));

        fileNameView = findViewById(R.id.tvMigrateFile);

        progressLayout = findViewById(R.id.layoutProgress);
        progressBar = findViewById(R.id.pbFile);
        progressBar.setMin(0);
        // ProgressBar.setMin needs API 26; launchIfNeeded only opens this screen on SDK 29 and
        // later.
        progressBar.setMax(bookCount);

        startButton = findViewById(R.id.bnStart);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // update UI as soon as migrating started
                messageView.setText(getString(R.string.message_migrating));
                // Hiding the button keeps a second tap from sending another start to the service,
                // which would run startMigration again.
                startButton.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);

                Intent intent = new Intent(MigrationActivity.this, MigrationService.class);
                // On API 26 and later a service started this way must call startForeground soon
                // after it starts; MigrationService does this in onStartCommand before the
                // migration begins.
                if (Build.VERSION.SDK_INT >= 26) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }

            }
        });

    }

    /**
     * Wires this activity in as the service's listener on each connection, so progress reaches the
     * screen only while it is bound.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            MigrationService.LocalBinder b = (MigrationService.LocalBinder) binder;
            service = b.getService();
            service.setProgressListener(MigrationActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            service = null;
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE creates the service if it is not running, so the listener is set before
        // the start button is tapped. The later startService call then reaches onStartCommand on
        // that same instance.
        bindService(new Intent(this, MigrationService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (serviceConnection != null) {
            // Once started, the service keeps running after this unbind until stopMigration calls
            // stopSelf. A service that was only bound and never started is destroyed here.
            unbindService(serviceConnection);
        }
    }

}
