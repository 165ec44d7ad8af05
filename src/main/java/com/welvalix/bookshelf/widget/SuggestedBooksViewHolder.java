/*
 * A list row that shows a horizontal strip of suggested books, or a spinner or message in the
 * strip's place. The constructor sets the loading state and wires a SuggestedBookAdapter whose
 * taps open the tapped book's detail screen. bindBooks then chooses among spinner, message and
 * list from the books and error flag it receives. setTitle and setMore let callers change the
 * heading and show the link that starts hidden.
 */
package com.welvalix.bookshelf.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.naing.screencracker.R;
import com.welvalix.bookshelf.model.RBook;
import com.welvalix.bookshelf.utils.ActivityNavigator;

import java.util.List;

public class SuggestedBooksViewHolder extends RecyclerView.ViewHolder {
    RecyclerView recyclerView;

    AppCompatTextView titleView, moreView, messageView;

    ProgressBar progressBar;

    SuggestedBookAdapter adapter;

    /**
     * Private, so holders come only from create, which inflates item_suggested_books.
     */
    private SuggestedBooksViewHolder(View itemView, Context context) {
        super(itemView);
        recyclerView = itemView.findViewById(R.id.rvBook);
        titleView = itemView.findViewById(R.id.tvTitle);
        moreView = itemView.findViewById(R.id.tvMore);
        messageView = itemView.findViewById(R.id.tvMessage);
        progressBar = itemView.findViewById(R.id.pbLoading);
        // The loading state holds until bindBooks runs.
        progressBar.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
        titleView.setText(R.string.title_suggested_books);
        moreView.setVisibility(View.GONE);
        // Fixed size lets RecyclerView skip resizing itself when its items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(
                itemView.getContext(), RecyclerView.HORIZONTAL, false));
        adapter = new SuggestedBookAdapter();
        // The empty error callback means an error on the click stream is ignored.
        adapter.getClickSubject()
                .subscribe(i -> {
                    // i is the adapter position, looked up in the adapter's current items.
                    ActivityNavigator.openDetail(context, adapter.getItem(i));
                }, e -> {
                });
        recyclerView.setAdapter(adapter);
    }

    public static SuggestedBooksViewHolder create(Context context, ViewGroup parent) {
        return new SuggestedBooksViewHolder(LayoutInflater
                .from(context)
                .inflate(R.layout.item_suggested_books, parent, false), context);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setMore(String title, View.OnClickListener listener) {
        moreView.setText(title);
        moreView.setVisibility(View.VISIBLE);
        moreView.setOnClickListener(listener);
    }

    public void bindBooks(List<RBook> books, boolean error) {
        // All three are reset first, so at most one of spinner, message and list is visible.
        progressBar.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        // Example: null books with error false means still loading; null with error true shows
        // error_load_data; an empty list shows error_empty_suggested.
        if (books == null && !error) {
            progressBar.setVisibility(View.VISIBLE);
        } else if (books == null && error) {
            messageView.setText(R.string.error_load_data);
            messageView.setVisibility(View.VISIBLE);
        } else if (books.isEmpty()) {
            messageView.setText(R.string.error_empty_suggested);
            messageView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            // Only a non-empty list reaches the adapter.
            adapter.setItems(books);
        }
    }
}
