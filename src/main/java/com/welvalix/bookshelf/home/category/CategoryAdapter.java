/*
 * Feeds the category tab a list whose first item is always null for the new-books strip, followed
 * by Category rows. getItemViewType tells the two apart by that null, onCreateViewHolder builds a
 * SuggestedBooksViewHolder or a CategoryViewHolder, and bindItem fills each. The fragment calls
 * setCategories whenever the stored list changes and setNewBooks for each state of the new-books
 * fetch; the strip reads newBooks and hasError at bind time.
 */
package com.welvalix.bookshelf.home.category;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.naing.screencracker.R;
import com.welvalix.bookshelf.base.BaseRecyclerAdapter;
import com.welvalix.bookshelf.model.Category;
import com.welvalix.bookshelf.model.RBook;
import com.welvalix.bookshelf.utils.ActivityNavigator;
import com.welvalix.bookshelf.utils.AppUtils;
import com.welvalix.bookshelf.widget.SuggestedBooksViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The new-books strip on top, then one row per category. The strip is the null item at position
 * 0, so it gets no click listener from the base adapter.
 */
public class CategoryAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder, Category> {

    /**
     * Tells the strip from category rows; any null item gets the strip type.
     */
    private static final int NEW_BOOKS_VIEW = 0;
    private static final int CATEGORY_VIEW = 1;

    private Context context;
    /**
     * Null before the first result and while loading; read only when the strip is bound.
     */
    private List<RBook> newBooks;
    private boolean hasError;

    public CategoryAdapter(Context context) {
        super(new ArrayList<>());
        this.context = context;
        // Adds the strip placeholder directly so it shows before any category arrives.
        getItems().add(null);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) == null ? NEW_BOOKS_VIEW : CATEGORY_VIEW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == NEW_BOOKS_VIEW) {
            SuggestedBooksViewHolder holder = SuggestedBooksViewHolder.create(context, parent);
            // The title and the more link are set once when the strip holder is created, not on
            // each bind.
            holder.setTitle(context.getString(R.string.title_new_books));
            holder.setMore(context.getString(R.string.title_home_more), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityNavigator.openRecentBooks(context);
                }
            });
            return holder;
        }
        return new CategoryViewHolder(inflateItemView(parent, R.layout.item_category));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == NEW_BOOKS_VIEW) {
            ((SuggestedBooksViewHolder) holder).bindBooks(newBooks, hasError);
            return;
        }
        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        Category category = getItem(position);
        viewHolder.nameView.setText(category.getCategoryBySelectedLanguage());
        viewHolder.countView.setText(String.format(context.getString(R.string.title_book_count),
                AppUtils.toLocalizedNumber(category.bookCount)));
        // Every category gets the same icon.
        viewHolder.iconView.setImageResource(R.drawable.ic_chrome_reader_mode_48dp);
    }

    /**
     * Keeps the strip in front of the given categories.
     */
    public void setCategories(List<Category> categories) {
        List<Category> items = new ArrayList<>();
        // Without this leading null the first category would take the strip's place and view type.
        items.add(null);
        items.addAll(categories);
        setItems(items);
    }

    /**
     * Null books without an error keep the strip's spinner; only the strip is rebound.
     */
    public void setNewBooks(List<RBook> books, boolean hasError) {
        this.newBooks = books;
        this.hasError = hasError;
        // Only position 0 is rebound, so category rows are not redrawn by a books update.
        notifyItemChanged(0);
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView nameView;
        AppCompatTextView countView;
        AppCompatImageView iconView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvCategory);
            countView = itemView.findViewById(R.id.tvBookCount);
            iconView = itemView.findViewById(R.id.ivIcon);
        }
    }
}
