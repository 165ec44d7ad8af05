/*
 * Binds tag titles for the horizontal strip in ImagesActivity and keeps one selected position;
 * setSelectedPosition stores it and rebinds every row, and each bind picks its colours by
 * comparing its own position with it.
 */
package com.welvalix.dailynews.images;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.naing.screencracker.R;
import com.welvalix.bookshelf.base.BaseRecyclerAdapter;
import com.welvalix.dailynews.model.CartoonTag;

import java.util.List;

/**
 * The image tags in a row; the chosen one is drawn in the primary colour.
 */
public class CartoonTagAdapter extends BaseRecyclerAdapter<CartoonTagAdapter.TagViewHolder, CartoonTag> {

    private Context context;
    /**
     * Starts at 0, matching the first tag that ImagesActivity loads at start.
     */
    private int selectedPosition = 0;

    public CartoonTagAdapter(Context context, List<CartoonTag> tags) {
        super(tags);
        this.context = context;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // A full rebind is needed because both the old and the new selected rows must change
        // colour.
        notifyDataSetChanged();
    }

    @Override
    protected void bindItem(TagViewHolder holder, int position) {
        boolean selected = position == selectedPosition;
        holder.tagView.setText(getItem(position).title);
        // Selected: white text on colorPrimary; others: colorPrimary text on c2, so the chosen tag
        // appears with its colours swapped.
        holder.tagView.setTextColor(context.getResources().getColor(selected ? android.R.color.white : R.color.colorPrimary));
        holder.tagView.setBackgroundColor(context.getResources().getColor(selected ? R.color.colorPrimary : R.color.c2));
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TagViewHolder(inflateItemView(parent, R.layout.item_image_tag));
    }

    class TagViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView tagView;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagView = itemView.findViewById(R.id.tvTag);
        }
    }
}
