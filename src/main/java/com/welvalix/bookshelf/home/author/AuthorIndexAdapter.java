/*
 * Shows each index letter string in its own cell; clicks leave the base adapter's click subject as
 * positions, which AuthorFragment maps back to letters through getItem.
 */
package com.welvalix.bookshelf.home.author;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.naing.screencracker.R;
import com.welvalix.bookshelf.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * One cell per index letter.
 */
public class AuthorIndexAdapter extends BaseRecyclerAdapter<AuthorIndexAdapter.IndexViewHolder, String> {

    public AuthorIndexAdapter(List<String> letters) {
        super(letters);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IndexViewHolder(inflateItemView(parent, R.layout.item_author_index));
    }

    @Override
    protected void bindItem(IndexViewHolder holder, int position) {
        holder.letterView.setText(getItem(position));
    }

    /**
     * Holds the cell's text view, looked up once per inflated cell rather than on every bind.
     */
    static class IndexViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView letterView;

        public IndexViewHolder(View itemView) {
            super(itemView);
            letterView = itemView.findViewById(R.id.tvIndex);
        }
    }
}
