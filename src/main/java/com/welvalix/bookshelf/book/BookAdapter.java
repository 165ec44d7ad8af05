/*
 * Shows a list of RBook items as item_book rows in a RecyclerView. For each position, bindItem
 * reads the book and fills the holder's title, author, description and size text, the downloaded
 * marker, the thumbnail and the download count. Each BookViewHolder looks up its child views once,
 * when its row is inflated, and binding reuses those references. Thumbnails load through Glide,
 * using the activity passed to the constructor as the context.
 */
package com.welvalix.bookshelf.book;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.naing.screencracker.R;
import com.welvalix.bookshelf.base.BaseRecyclerAdapter;
import com.welvalix.bookshelf.model.RBook;
import com.welvalix.bookshelf.utils.AppUtils;

import java.util.ArrayList;

/**
 * The list adapter for the list of books.
 */

public class BookAdapter extends BaseRecyclerAdapter<BookAdapter.BookViewHolder, RBook> {

    /**
     * The context Glide uses for every thumbnail load in bindItem.
     */
    AppCompatActivity activity;

    public BookAdapter(AppCompatActivity activity) {
        // The adapter starts with an empty list, and items reach it later through the base
        // adapter.
        super(new ArrayList<>());
        this.activity = activity;
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookViewHolder(inflateItemView(parent, R.layout.item_book));
    }

    @Override
    protected void bindItem(BookViewHolder holder, int position) {

        RBook book = getItem(position);

        // isDownloaded is the flag that BookListLoader sets from the repository's downloaded ids,
        // so the marker shows only for books that are already stored locally.
        holder.downloadedView.setVisibility(book.isDownloaded ? View.VISIBLE : View.GONE);
        holder.titleView.setText(book.t);
        holder.authorView.setText(book.amm);
        holder.descriptionView.setText(book.fd);
        holder.sizeView.setText(book.getSizeAndPageCount());

        holder.loadThumbnail(activity, book.tn);

        // Only a positive dc shows the formatted count. Zero or a negative value hides both the
        // count and the download icon, because setCountVisible toggles them together.
        if (book.dc > 0) {
            holder.countView.setText(AppUtils.formatCount(book.dc));
            holder.setCountVisible(true);
        } else {
            holder.setCountVisible(false);
        }
    }

    /**
     * Keeps the row's child views so that rebinding a recycled row needs no further findViewById
     * calls.
     */
    static class BookViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView thumbnail;
        AppCompatTextView titleView;
        AppCompatTextView authorView;
        AppCompatTextView descriptionView;
        AppCompatTextView sizeView;
        AppCompatTextView countView;
        AppCompatImageView downloadIcon;
        View downloadedView;

        public BookViewHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.ivThumbnail);
            titleView = itemView.findViewById(R.id.tvTitle);
            authorView = itemView.findViewById(R.id.tvAuthor);
            descriptionView = itemView.findViewById(R.id.tvDesc);
            sizeView = itemView.findViewById(R.id.tvSize);
            countView = itemView.findViewById(R.id.tvCount);
            downloadIcon = itemView.findViewById(R.id.ivDownload);
            downloadedView = itemView.findViewById(R.id.viewDownloaded);
        }

        /**
         * The count text and the download icon always share one visibility, so neither can show
         * without the other.
         */
        public void setCountVisible(boolean visible) {
            countView.setVisibility(visible ? View.VISIBLE : View.GONE);
            downloadIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /**
         * The same placeholder drawable covers three cases: while the image loads, when the load
         * fails, and when url is null (Glide's fallback).
         */
        void loadThumbnail(Context context, String url) {
            RequestBuilder<Drawable> request = Glide.with(context).load(url);
            request.skipMemoryCache(true);
            request.diskCacheStrategy(DiskCacheStrategy.NONE);
            request.placeholder(R.drawable.placeholder);
            request.error(R.drawable.placeholder);
            request.fallback(R.drawable.placeholder);
            request.into(thumbnail);
        }
    }
}
