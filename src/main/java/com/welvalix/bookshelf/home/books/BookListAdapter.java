package com.welvalix.bookshelf.home.books;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.naing.screencracker.R;
import com.welvalix.bookshelf.base.BaseRecyclerAdapter;
import com.welvalix.bookshelf.model.Book;
import com.welvalix.bookshelf.utils.ImageLoader;
import com.welvalix.bookshelf.utils.ImageRequestBuilder;

import java.util.ArrayList;

/**
 * Rows of stored books, in the book row layout. Stored books carry no download count, so the
 * count and its icon stay hidden; the downloaded marker follows the stored flag.
 */
public class BookListAdapter extends BaseRecyclerAdapter<BookListAdapter.BookViewHolder, Book> {

    private Context context;

    public BookListAdapter(Context context) {
        super(new ArrayList<>());
        this.context = context;
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookViewHolder(inflateItemView(parent, R.layout.item_book));
    }

    @Override
    protected void bindItem(BookViewHolder holder, int position) {
        Book book = getItem(position);
        holder.downloadedView.setVisibility(book.isDownload == 1 ? View.VISIBLE : View.GONE);
        holder.titleView.setText(book.title);
        holder.authorView.setText(book.author);
        holder.descriptionView.setText(book.detail);
        holder.sizeView.setText(book.size);
        holder.countView.setVisibility(View.GONE);
        holder.downloadIcon.setVisibility(View.GONE);

        ImageRequestBuilder<Drawable> request = ImageLoader.with(context).load(book.thumbnail);
        request.skipMemoryCache(true);
        request.diskCacheStrategy(DiskCacheStrategy.NONE);
        request.placeholder(R.drawable.placeholder);
        request.error(R.drawable.placeholder);
        request.fallback(R.drawable.placeholder);
        request.into(holder.thumbnail);
    }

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
    }
}
