/*
 * Supplies the tiles of the more tab grid from the fixed list NewsMenu.getHorizontalMenu. Each
 * bind sets the entry's title, icon and background colour, while item lookup and the click subject
 * used by MoreFragment come from BaseRecyclerAdapter.
 */
package com.welvalix.bookshelf.home.more;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.naing.screencracker.R;
import com.welvalix.bookshelf.base.BaseRecyclerAdapter;
import com.welvalix.bookshelf.model.NewsMenu;

/**
 * Tiles of the news menu: the icon is a drawable looked up by its name, on the entry's colour.
 */
public class MoreMenuAdapter extends BaseRecyclerAdapter<MoreMenuAdapter.MenuViewHolder, NewsMenu> {

    /**
     * Used at every bind for resource lookups, so it must stay valid as long as the adapter;
     * MoreFragment passes its activity.
     */
    private Context context;

    public MoreMenuAdapter(Context context) {
        super(NewsMenu.getHorizontalMenu());
        this.context = context;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuViewHolder(inflateItemView(parent, R.layout.item_more_menu));
    }

    @Override
    protected void bindItem(MenuViewHolder holder, int position) {
        NewsMenu menu = getItem(position);
        holder.titleView.setText(menu.titleResId);
        // getIdentifier resolves the entry's icon string to a drawable id in this app's package on
        // every bind; a name with no matching drawable gives 0.
        holder.iconView.setImageResource(context.getResources().getIdentifier(menu.icon, "drawable", context.getPackageName()));
        // colorResId is a colour resource id, resolved through ContextCompat rather than used as a
        // colour value directly.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, menu.colorResId));
    }

    /**
     * Finds its two views once, when the holder is created, so binding only sets values.
     */
    static class MenuViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView iconView;
        AppCompatTextView titleView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.ivIcon);
            titleView = itemView.findViewById(R.id.tvTitle);
        }
    }
}
