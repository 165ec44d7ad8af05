/*
 * Shows car details as title-value rows. The titles passed in are the adapter's items, and
 * updateList supplies a parallel list of values matched by index. Rows whose title is empty use
 * LoadingViewHolder and are left unbound; every other row gets a CarInfoHolder with both texts
 * filled in.
 */
package com.welvalix.dailynews.cc;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.naing.screencracker.R;
import com.welvalix.bookshelf.base.BaseRecyclerAdapter;
import com.welvalix.bookshelf.widget.LoadingViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CarInfoAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder, String> {

    List<String> values;

    public CarInfoAdapter(List<String> titles) {
        super(titles);
        // Starts empty, since the capacity is only a sizing hint; values arrive through
        // updateList.
        values = new ArrayList<>(titles.size());
    }

    // rows with an empty title use view type 0
    @Override
    public int getItemViewType(int position) {
        return getItem(position).isEmpty() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 0 ? new LoadingViewHolder(parent) :
                new CarInfoHolder(inflateItemView(parent, R.layout.item_car_info));
    }

    public void updateList(List<String> list) {
        // Keeps the caller's list rather than a copy, then rebinds every row.
        this.values = list;
        notifyDataSetChanged();
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {

        if (holder.getItemViewType() == 0)
            return;

        CarInfoHolder infoHolder = (CarInfoHolder) holder;
        infoHolder.titleView.setText(getItem(position));
        // A null value, such as the one from the null entry in jsonKeys, shows as blank text.
        infoHolder.valueView.setText(values.get(position) != null ? values.get(position) : "");
    }

    static class CarInfoHolder extends RecyclerView.ViewHolder {
        AppCompatTextView titleView;
        AppCompatTextView valueView;

        public CarInfoHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tvTitle);
            valueView = itemView.findViewById(R.id.tvValue);
        }
    }
}
