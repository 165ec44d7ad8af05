/*
 * Adapter for the news list, which mixes three row kinds: a loading row for null items, a category
 * row for items with a negative i, and a news row otherwise. getItemViewType picks the kind,
 * onCreateViewHolder builds the matching holder, and bindItem fills it. The list starts with the
 * entries from RNews.initNewsList, and clearItems puts them back unless filterActive is set.
 */
package com.welvalix.dailynews.news;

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
import com.welvalix.bookshelf.widget.LoadingViewHolder;
import com.welvalix.dailynews.model.RNews;

public class NewsAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder, RNews> {
    /**
     * When true, clearItems leaves the list empty instead of reseeding the initial entries.
     */
    boolean filterActive = false;
    Context context;

    public NewsAdapter(Context context) {
        super(RNews.initNewsList(context));
        this.context = context;
    }

    /**
     * For example, null gives 0 (loading), i = -1 gives 1 (category) and i = 5 gives 2 (news). The
     * same numbers choose the holder in onCreateViewHolder and the branch in bindItem.
     */
    @Override
    public int getItemViewType(int position) {
        RNews item = getItem(position);
        if (item == null)
            return 0;

        if (item.i < 0) {
            return 1;
        }

        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new LoadingViewHolder(parent);
            case 1:
                return new CategoryViewHolder(inflateItemView(parent, R.layout.item_category));
            default:
                return new NewsViewHolder(inflateItemView(parent, R.layout.item_news));
        }
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Loading rows (type 0) match neither branch and are not bound here.
        if (holder.getItemViewType() == 1) {
            CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
            RNews item = getItem(position);
            viewHolder.categoryTitle.setText(item.t);
            // In category rows, tn is a drawable resource name looked up in this package;
            // getIdentifier returns 0 when no drawable has that name.
            viewHolder.categoryIcon.setImageResource(context.getResources().getIdentifier(item.tn, "drawable", context.getPackageName()));
        } else if (holder.getItemViewType() == 2) {
            NewsViewHolder newsHolder = (NewsViewHolder) holder;
            RNews item = getItem(position);
            newsHolder.titleView.setText(item.t);
            newsHolder.authorView.setText(item.a);
            newsHolder.dateView.setText(item.c);

            // In news rows, tn is the image source handed to Glide.
            RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                    .load(item.tn);
            requestBuilder.centerCrop();
            // Thumbnails skip Glide's disk cache. The placeholder shows while loading, on a failed
            // load, and when the source is null.
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE);
            requestBuilder.placeholder(R.drawable.placeholder);
            requestBuilder.error(R.drawable.placeholder);
            requestBuilder.fallback(R.drawable.placeholder);
            requestBuilder.into(newsHolder.thumbnail);
        }
    }

    @Override
    public void clearItems() {
        // The list is cleared in place and then refilled with the initial entries unless
        // filterActive is true.
        getItems().clear();
        if (!filterActive)
            getItems().addAll(RNews.initNewsList(context));
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView thumbnail;
        public AppCompatTextView titleView;
        public AppCompatTextView authorView;
        public AppCompatTextView dateView;

        public NewsViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.ivThumbnail);
            this.titleView = itemView.findViewById(R.id.tvTitle);
            this.authorView = itemView.findViewById(R.id.tvAuthor);
            this.dateView = itemView.findViewById(R.id.tvDate);
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView categoryTitle;
        AppCompatImageView categoryIcon;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryTitle = itemView.findViewById(R.id.tvCategory);
            categoryIcon = itemView.findViewById(R.id.ivIcon);
            // The category row layout has a count field, which is hidden here.
            itemView.findViewById(R.id.tvBookCount).setVisibility(View.GONE);
        }
    }
}
