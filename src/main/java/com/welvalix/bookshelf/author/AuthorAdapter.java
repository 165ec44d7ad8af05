/*
 * Renders author rows for the recycler list, giving each row the author's name in the selected
 * language and a localized book-count line. Items live in the list held by BaseRecyclerAdapter,
 * which starts empty here. The context is kept only to read the count format string.
 */
package com.welvalix.bookshelf.author;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.naing.screencracker.R;
import com.welvalix.bookshelf.base.BaseRecyclerAdapter;
import com.welvalix.bookshelf.model.RAuthor;
import com.welvalix.bookshelf.utils.AppUtils;

import java.util.ArrayList;

public class AuthorAdapter extends BaseRecyclerAdapter<AuthorAdapter.AuthorViewHolder, RAuthor> {

    Context context;

    public AuthorAdapter(Context context) {
        super(new ArrayList<>());
        this.context = context;
    }

    @Override
    public AuthorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AuthorViewHolder(inflateItemView(parent, R.layout.item_author));
    }

    @Override
    protected void bindItem(AuthorViewHolder holder, int position) {
        RAuthor item = getItem(position);
        holder.nameView.setText(item.getNameBySelectedLanguage());
        // AppUtils.toLocalizedNumber converts the c value before it is placed into the
        // title_book_count format.
        String bookCount = String.format(context.getString(R.string.title_book_count),
            AppUtils.toLocalizedNumber(item.c));
        holder.countView.setText(bookCount);
    }

    static class AuthorViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView nameView;
        AppCompatImageView iconView;
        AppCompatTextView countView;

        /**
         * Looks up the three row views once per holder, so binding does not repeat findViewById.
         */
        public AuthorViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.ivIcon);
            nameView = itemView.findViewById(R.id.tvAuthor);
            countView = itemView.findViewById(R.id.tvBookCount);
        }
    }
}
