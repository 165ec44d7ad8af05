/*
 * Binds favourite News items to rows that share one layout, showing a thumbnail, title, author and
 * date, with the thumbnail loaded through Glide.
 */
package com.welvalix.dailynews.favourite;

import android.content.Context;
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
import com.welvalix.dailynews.model.News;

import java.util.ArrayList;

/**
 * A FavouriteNewsAdapter class
 * that provides favourite items to FavouriteNewsActivity.
 * It extends from {@link BaseRecyclerAdapter}
 *
 **/
public class FavouriteNewsAdapter extends BaseRecyclerAdapter<FavouriteNewsAdapter.NewsViewHolder, News> {

    Context context;

    public FavouriteNewsAdapter(Context context) {
        super(new ArrayList<>());
        this.context = context;
    }

    @Override
    protected void bindItem(NewsViewHolder holder, int position) {
        // Fills the text fields straight from the item, then starts the thumbnail load into the
        // same holder.
        News news = getItem(position);
        holder.titleView.setText(news.title);
        holder.authorView.setText(news.author);
        holder.dateView.setText(news.publishedDate);

        // The placeholder drawable covers three cases: it shows while loading, after a failed
        // load, and as the fallback when thumbnail is null. No transformation is applied and the
        // disk cache is skipped.
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(news.thumbnail);
        requestBuilder.dontTransform();
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE);
        requestBuilder.fallback(R.drawable.placeholder);
        requestBuilder.error(R.drawable.placeholder);
        requestBuilder.placeholder(R.drawable.placeholder);

        requestBuilder.into(holder.thumbnailView);
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one row type, so viewType is ignored.
        return new NewsViewHolder(inflateItemView(parent, R.layout.item_news));
    }

    /**
     * Holds the four views of one news row, looked up once when the row is created.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {

        public AppCompatImageView thumbnailView;
        public AppCompatTextView titleView;
        public AppCompatTextView authorView;
        public AppCompatTextView dateView;

        public NewsViewHolder(View itemView) {
            super(itemView);

            thumbnailView = itemView.findViewById(R.id.ivThumbnail);
            titleView = itemView.findViewById(R.id.tvTitle);
            authorView = itemView.findViewById(R.id.tvAuthor);
            dateView = itemView.findViewById(R.id.tvDate);
        }
    }
}
