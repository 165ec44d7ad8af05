/*
 * Binds Book rows from the local store into BookAdapter's view holder, reusing the item_book
 * layout; the list starts empty and is replaced through the base adapter.
 */
package com.welvalix.bookshelf.book;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.naing.screencracker.R;
import com.welvalix.bookshelf.base.BaseRecyclerAdapter;
import com.welvalix.bookshelf.model.Book;

import java.util.ArrayList;

/**
 * Rows of stored books, in the book row layout. Stored books carry no download count, so the
 * count and its icon stay hidden; the downloaded marker follows the stored flag.
 */
public class BookListAdapter extends BaseRecyclerAdapter<BookAdapter.BookViewHolder, Book> {

    /**
     * Kept only to hand to loadThumbnail when each row is bound.
     */
    private Context context;

    public BookListAdapter(Context context) {
        super(new ArrayList<>());
        this.context = context;
    }

    @Override
    public BookAdapter.BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookAdapter.BookViewHolder(inflateItemView(parent, R.layout.item_book));
    }

    @Override
    protected void bindItem(BookAdapter.BookViewHolder holder, int position) {
        Book book = getItem(position);
        // Only the value 1 shows the marker; any other value of isDownload hides it.
        holder.downloadedView.setVisibility(book.isDownload == 1 ? View.VISIBLE : View.GONE);
        holder.titleView.setText(book.title);
        holder.authorView.setText(book.author);
        holder.descriptionView.setText(book.detail);
        holder.sizeView.setText(book.size);
        holder.setCountVisible(false);
        holder.loadThumbnail(context, book.thumbnail);
    }
}
