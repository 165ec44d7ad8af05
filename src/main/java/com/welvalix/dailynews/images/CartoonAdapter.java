/*
 * Shows a vertical list of Cartoon rows; each bind sets the row's title text and then builds one
 * image view per CartoonImage, loaded by Glide into the row's image container. The adapter starts
 * empty and ImagesActivity fills it with setItems when the cartoons for a tag arrive.
 */
package com.welvalix.dailynews.images;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.naing.screencracker.R;
import com.welvalix.bookshelf.base.BaseRecyclerAdapter;
import com.welvalix.dailynews.model.Cartoon;
import com.welvalix.dailynews.model.CartoonImage;

import java.util.ArrayList;

/**
 * One row per cartoon: its heading, then each of its images at full width.
 */
public class CartoonAdapter extends BaseRecyclerAdapter<CartoonAdapter.CartoonViewHolder, Cartoon> {

    /**
     * Used both to create the image views and to start the Glide loads during binding.
     */
    private Context context;

    public CartoonAdapter(Context context) {
        super(new ArrayList<Cartoon>());
        this.context = context;
    }

    @Override
    protected void bindItem(CartoonViewHolder holder, int position) {
        Cartoon cartoon = getItem(position);
        holder.titleView.setText(cartoon.h);
        // Holders are recycled, so the previous cartoon's images are removed first.
        holder.imageLayout.removeAllViews();
        // A cartoon with no images leaves the container empty, so the row shows only its title
        // text.
        for (CartoonImage image : cartoon.images) {
            AppCompatImageView imageView = new AppCompatImageView(context);
            // Full width with WRAP_CONTENT height plus setAdjustViewBounds(true) lets each image
            // keep its aspect ratio, so the view's height follows the loaded picture; the top
            // margin of 8 pixels spaces the images apart.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 8, 0, 0);
            imageView.setLayoutParams(params);
            imageView.setAdjustViewBounds(true);
            // The placeholder shows while the image loads and stays in place if the load fails.
            Glide.with(context)
                    .load(image.u)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(imageView);
            holder.imageLayout.addView(imageView);
        }
    }

    @Override
    protected boolean isItemClickable() {
        // Rows here only display; taps are handled for the tag strip, not for cartoons.
        return false;
    }

    @Override
    public CartoonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CartoonViewHolder(inflateItemView(parent, R.layout.item_cartoon));
    }

    class CartoonViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView titleView;
        LinearLayout imageLayout;

        public CartoonViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            imageLayout = itemView.findViewById(R.id.imageContainer);
        }
    }
}
