/*
 * Adds toolbar handling on top of BaseActivity. Subclasses must assign toolbar and titleView
 * before calling setupActionBar or setToolbarTitle. The built-in title is hidden, so text appears
 * through titleView. Choosing the home item finishes the activity. addSearchField replaces a
 * container's contents with a single-line search box.
 */
package com.welvalix.bookshelf.base;

import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.naing.screencracker.R;

/**
 * Base activity extends {@link BaseActivity} to support toolbar
 */
public class BaseToolbarActivity extends BaseActivity {

    protected Toolbar toolbar;
    protected AppCompatTextView titleView;

    protected void setupActionBar(boolean isTitleEnabled) {
        setSupportActionBar(toolbar);
        // getSupportActionBar is only non-null after setSupportActionBar, so this order matters.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The flag controls only whether the up arrow shows; the built-in title stays hidden
        // either way.
        getSupportActionBar().setDisplayHomeAsUpEnabled(isTitleEnabled);
    }

    protected AppCompatEditText addSearchField(FrameLayout parentLayout, String hint, TextView.OnEditorActionListener onEditorActionListener) {
        // Clearing the container first means repeated calls leave exactly one field.
        parentLayout.removeAllViews();
        AppCompatEditText edittext = new AppCompatEditText(this);
        edittext.setSingleLine();
        edittext.setTextColor(getResources().getColor(android.R.color.white));
        edittext.setHint(hint);
        edittext.setHintTextColor(getResources().getColor(R.color.colorSeparator));
        edittext.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        edittext.setTypeface(ResourcesCompat.getFont(this, R.font.pyidaungsubold));
        // The keyboard shows a search action, and the listener receives IME_ACTION_SEARCH when it
        // is pressed.
        edittext.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        edittext.setOnEditorActionListener(onEditorActionListener);
        parentLayout.addView(edittext);
        return edittext;
    }

    public void setToolbarTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
