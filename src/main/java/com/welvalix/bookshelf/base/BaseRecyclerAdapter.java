package com.welvalix.bookshelf.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

/**
 * Base recycler adapter helps to create Recycler view adapter easily.
 * <p>
 * Sub classes create the view holder in onCreateViewHolder and bind data in
 * {@link #bindItem(RecyclerView.ViewHolder, int)}.
 * </p>
 * <p> Data set can be passed in its constructor or by using {@link #setItems(List data)} </p>
 * <p>
 * You can use {@link #getItem(int position)} to get the object in the specified position.<br>
 * {@link #getItems()} can be used to list of items.
 * </p>
 * <p>
 * All the click events can be subscribe using {@link #getClickSubject()}.
 * </p>
 */

public abstract class BaseRecyclerAdapter<T extends RecyclerView.ViewHolder, D> extends RecyclerView.Adapter<T> {

    /**
     * The list is kept as given, not copied. It must be non-null and modifiable, because addItems
     * and clearItems change it in place.
     */
    private List<D> items;

    private PublishSubject<Integer> clickSubject = PublishSubject.create();

    public BaseRecyclerAdapter(List<D> items) {
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public void setItems(List<D> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * With overwrite true the list is emptied first. One notifyDataSetChanged then covers both the
     * clear and the append.
     */
    public void addItems(List<D> newItems, boolean overwrite) {

        if (overwrite) {
            clearItems();
        }

        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public final void onBindViewHolder(final T holder, final int position) {
        bindItem(holder, position);
        // Null items get no click listener, and a recycled holder drops the one it had. Subclasses
        // can turn clicks off entirely by overriding isItemClickable.
        if (getItem(position) != null && isItemClickable())
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickSubject.onNext(position);
                }
            });
        else {
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
        }
    }

    /**
     * Inflates the layout for item view
     *
     * @param parent Parent view
     * @param layout Layout XML file
     * @return Inflated View
     */
    protected View inflateItemView(ViewGroup parent, @LayoutRes int layout) {
        // attachToRoot is false because RecyclerView adds the view itself. parent still supplies
        // the layout params.
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }


    protected abstract void bindItem(final T holder, final int position);

    public final D getItem(int position) {
        return items.get(position);
    }

    public List<D> getItems() {
        return items;
    }

    public PublishSubject<Integer> getClickSubject() {
        return clickSubject;
    }

    protected boolean isItemClickable() {
        return true;
    }

    /**
     * The adapter is not notified here. addItems notifies after adding, and other callers must
     * notify themselves.
     */
    public void clearItems() {
        this.items.clear();
    }
}
