/*
 * Sets up the toolbar through BaseToolbarActivity with the title extra, then loads the file named
 * by the path extra into the PDF view. The view scrolls through a DefaultScrollHandle.
 */
package com.welvalix.bookshelf.reader;

import android.os.Bundle;

import com.github.barteksc.pdfviewer.PDFView;
import com.naing.screencracker.R;
import com.welvalix.bookshelf.base.BaseToolbarActivity;
import com.welvalix.bookshelf.widget.DefaultScrollHandle;

import java.io.File;

/**
 * Shows the downloaded PDF given in "extra.PATH" from its first page, titled with "extra.TITLE".
 */
public class ReaderActivity extends BaseToolbarActivity {

    public static final String EXTRA_PATH = "extra.PATH";
    public static final String EXTRA_TITLE = "extra.TITLE";

    private PDFView pdfView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader);
        // toolbar and titleView are inherited fields that must be assigned before setupActionBar
        // and setToolbarTitle use them.
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tvToolbarTitle);
        pdfView = findViewById(R.id.pdfView);
        setupActionBar(true);
        setToolbarTitle(getIntent().getStringExtra(EXTRA_TITLE));

        // The path extra must be present, since new File throws NullPointerException for a null
        // path; ActivityNavigator.openNewReader sets both extras.
        pdfView.fromFile(new File(getIntent().getStringExtra(EXTRA_PATH)))
                .defaultPage(0)
                .scrollHandle(new DefaultScrollHandle(this))
                .load();
    }
}
