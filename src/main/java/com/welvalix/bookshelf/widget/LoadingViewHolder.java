/*
 * Placeholder row inflated from item_space with the parent's context and left unattached; nothing
 * is ever bound to it.
 */
package com.welvalix.bookshelf.widget;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.naing.screencracker.R;

public class LoadingViewHolder extends RecyclerView.ViewHolder {
    public LoadingViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(
                parent.getContext()).inflate(R.layout.item_space, parent, false));
    }
}
