/*
 * Shows each suggested book as a title and a cover image, with the item list, clicks and inflation
 * handled by BaseRecyclerAdapter. The adapter starts with an empty list, and
 * SuggestedBooksViewHolder fills it and listens to its click subject.
 */
package com.welvalix.bookshelf.widget;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.naing.screencracker.R;
import com.welvalix.bookshelf.base.BaseRecyclerAdapter;
import com.welvalix.bookshelf.model.RBook;

import java.util.ArrayList;

public class SuggestedBookAdapter extends BaseRecyclerAdapter<SuggestedBookAdapter.SuggestedBookViewHolder, RBook> {

    public SuggestedBookAdapter() {
        // Empty until items are set on it.
        super(new ArrayList<>());
    }

    @Override
    protected boolean isItemClickable() {
        return true;
    }

    @Override
    protected void bindItem(SuggestedBookViewHolder holder, int position) {
        // The cover is loaded with memory and disk caches skipped, so every bind fetches book.tn
        // again; the placeholder shows while loading, on error and when book.tn is null.
        RBook book = getItem(position);
        holder.title.setText(book.t);
        // The context comes from the item view because the adapter keeps none.
        RequestBuilder<Drawable> request = Glide.with(holder.itemView.getContext()).load(book.tn);
        request.skipMemoryCache(true);
        request.diskCacheStrategy(DiskCacheStrategy.NONE);
        request.placeholder(R.drawable.placeholder);
        request.error(R.drawable.placeholder);
        request.fallback(R.drawable.placeholder);
        request.into(holder.thumbnail);
    }

    @Override
    public SuggestedBookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every view type.
        return new SuggestedBookViewHolder(inflateItemView(parent, R.layout.item_suggested_book));
    }

    static class SuggestedBookViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView thumbnail;

        AppCompatTextView title;

        public SuggestedBookViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ivThumbnail);
            title = itemView.findViewById(R.id.tvTitle);
        }
    }
}
