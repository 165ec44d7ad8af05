/*
 * Feeds a RecyclerView the six fixed rows of a book's detail screen and reports row taps through
 * one PublishSubject. getItemViewType returns the position itself, except 100 for row 1 once
 * isDownloaded is true. onCreateViewHolder turns that type into a detail, suggested-books, action
 * or empty holder, and onBindViewHolder fills the holder by position. The fields isDownloaded,
 * liked, books and hasError are shared between binding and the setters, which change them and then
 * ask RecyclerView to rebind. Subscribers of getClicks receive the tapped row number, 1 to 4, or
 * -1 for a tap in the author area.
 */
package com.welvalix.bookshelf.detail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.naing.screencracker.R;
import com.welvalix.bookshelf.model.RBook;
import com.welvalix.bookshelf.utils.AppUtils;
import com.welvalix.bookshelf.widget.SuggestedBooksViewHolder;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

/**
 * Fixed six-row detail screen: row 0 is the book detail, rows 1 to 4 are action buttons and row 5
 * is the suggested-books strip. What row 1 holds depends on isDownloaded.
 */
public class BookDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each of these three constants is both a position and the view type getItemViewType returns
     * for that position.
     */
    private static final int DETAIL_VIEW = 0;

    /**
     * Row 1 while isDownloaded is false, when it holds an EmptyViewHolder and nothing is bound.
     */
    private static final int EMPTY_VIEW = 1;

    /**
     * The last row, and the only one setBooks refreshes.
     */
    private static final int SUGGESTED_BOOKS = 5;

    /**
     * View type for row 1, the read action, when isDownloaded is true. The distinct type keeps an
     * EmptyViewHolder created while it was false from being reused for the read action after it
     * turns true.
     */
    private static final int READ_ACTION_VIEW = 100;

    /**
     * Used for the empty view, the suggested-books holder and Glide requests; inflation of the
     * other rows uses the parent's context.
     */
    private Context context;

    private RBook book;

    /**
     * Read on every type lookup, create and bind; setDownloaded changes it and rebinds every row.
     */
    public boolean isDownloaded;

    /**
     * Chooses the icon and text of row 3; setLiked changes it and rebinds every row.
     */
    public boolean liked;

    /**
     * Stays null until setBooks, so row 5 shows its spinner until then, or the load error if
     * hasError is true.
     */
    private List<RBook> books;

    private boolean hasError;

    /**
     * Emits the row number of an action tap, or -1 for an author tap; getClicks hands out this
     * same subject.
     */
    private PublishSubject<Integer> clicks = PublishSubject.create();

    public BookDetailAdapter(Context context, RBook book, boolean isDownloaded, boolean liked) {
        this.context = context;
        this.book = book;
        this.isDownloaded = isDownloaded;
        this.liked = liked;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflation passes attachToRoot false because RecyclerView attaches holder views itself.
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Before a download, row 1 gets a bare View with no content.
        if (!isDownloaded && viewType == EMPTY_VIEW) {
            return new EmptyViewHolder(new View(context));
        } else {
            switch (viewType) {
                case DETAIL_VIEW:
                    return new DetailViewHolder(inflater
                            .inflate(R.layout.item_book_detail, parent, false));
                case SUGGESTED_BOOKS:
                    return SuggestedBooksViewHolder.create(context, parent);
                // Covers action rows 2 to 4 and READ_ACTION_VIEW, which is row 1 once the
                // book is downloaded.
                default:
                    return new ActionViewHolder(inflater
                            .inflate(R.layout.item_book_action, parent, false));

            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding goes by position rather than by view type; for any given isDownloaded each
        // position maps to exactly one holder class.
        if (position == SUGGESTED_BOOKS) {
            ((SuggestedBooksViewHolder) holder).bindBooks(books, hasError);
        } else if (position == DETAIL_VIEW) {
            final DetailViewHolder viewHolder = (DetailViewHolder) holder;
            viewHolder.title.setText(book.t);
            viewHolder.desc.setText(book.fd);
            viewHolder.size.setText(book.getSizeAndPageCount());
            viewHolder.author.setText(book.amm);
            // Each step adds an option to the one builder and into starts the load; memory and
            // disk caches are both skipped, so the cover is fetched again on each bind, and the
            // placeholder shows while loading, on error and when book.tn is null.
            RequestBuilder<Drawable> request = Glide.with(context).load(book.tn);
            request.skipMemoryCache(true);
            request.diskCacheStrategy(DiskCacheStrategy.NONE);
            request.placeholder(R.drawable.placeholder);
            request.error(R.drawable.placeholder);
            request.fallback(R.drawable.placeholder);
            request.into(viewHolder.thumbnail);
            // Only a positive book.dc is shown, formatted by AppUtils.formatCount, together with
            // the download icon; zero or less hides both.
            int dc = book.dc;
            if (dc > 0) {
                viewHolder.count.setText(AppUtils.formatCount(dc));
                viewHolder.setDownloadVisible(true);
            } else {
                viewHolder.setDownloadVisible(false);
            }
            // -1 cannot clash with an action tap, which carries a position from 1 to 4.
            viewHolder.authorView.setOnClickListener(v -> {
                clicks.onNext(-1);
            });
        } else {
            // Row 1 before a download is the bare EmptyViewHolder, so the cast below would throw
            // without this return.
            if (!isDownloaded && position == EMPTY_VIEW) return;
            final ActionViewHolder viewHolder = (ActionViewHolder) holder;
            switch (position) {
                case 1:
                    viewHolder.icon.setImageResource(R.drawable.ic_chrome_reader_mode_48dp);
                    viewHolder.actionText.setText(R.string.title_read_book);
                    break;
                case 2:
                    // Row 2 offers delete when isDownloaded is true, otherwise
                    // download-and-read.
                    viewHolder.icon.setImageResource(isDownloaded ?
                            R.drawable.ic_delete_forever_48dp :
                            R.drawable.ic_file_download_48dp);
                    viewHolder.actionText.setText(
                            isDownloaded ?
                                    R.string.title_delete_book :
                                    R.string.title_download_and_read);
                    break;
                case 3:
                    viewHolder.icon.setImageResource(liked ?
                            R.drawable.ic_favorite_48dp :
                            R.drawable.ic_favorite_border_48dp);
                    viewHolder.actionText.setText(liked ?
                            R.string.title_unlike_book :
                            R.string.title_like_book);
                    break;
                // Reached only for row 4, since rows 0 and 5 and the empty row 1 are handled
                // earlier.
                default:
                    viewHolder.icon.setImageResource(R.drawable.ic_share_48dp);
                    viewHolder.actionText.setText(R.string.title_share_book);
                    break;
            }
            // The lambda captures position at bind time; each bind replaces the listener, so a
            // rebound holder reports its new row.
            viewHolder.itemView.setOnClickListener(v -> clicks.onNext(position));
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at six, matching positions 0 to 5 that onBindViewHolder handles.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with isDownloaded true, position 1 gives 100 and position 3 gives 3.
        return isDownloaded && position == 1 ? READ_ACTION_VIEW : position;
    }

    /**
     * Only row 5 is rebound; passing null with hasError false brings the spinner back.
     */
    public void setBooks(List<RBook> books, boolean hasError) {
        this.books = books;
        this.hasError = hasError;
        notifyItemChanged(SUGGESTED_BOOKS);
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        // Every row is rebound so that row 3 picks up the new icon and text.
        notifyDataSetChanged();
    }

    public void setDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
        // Every row is rebound and its type looked up again, so row 1 swaps between the empty
        // holder and the read action and row 2 between download and delete.
        notifyDataSetChanged();
    }

    /**
     * All subscribers share the one subject and see only taps made after they subscribe.
     */
    public PublishSubject<Integer> getClicks() {
        return clicks;
    }

    /**
     * Holds the views of item_book_detail, looked up once when the holder is created.
     */
    static class DetailViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView thumbnail;

        AppCompatTextView title;

        AppCompatTextView desc;

        AppCompatTextView size;

        AppCompatTextView count;

        AppCompatTextView author;

        AppCompatImageView downloadIcon;

        View authorView;

        public DetailViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ivThumbnail);
            title = itemView.findViewById(R.id.tvTitle);
            desc = itemView.findViewById(R.id.tvDesc);
            size = itemView.findViewById(R.id.tvSize);
            count = itemView.findViewById(R.id.tvCount);
            author = itemView.findViewById(R.id.tvAuthor);
            downloadIcon = itemView.findViewById(R.id.ivDownload);
            authorView = itemView.findViewById(R.id.viewAuthor);
        }

        /**
         * The count and the download icon are always shown or hidden together.
         */
        public void setDownloadVisible(boolean visible) {
            count.setVisibility(visible ? View.VISIBLE : View.GONE);
            downloadIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    static class ActionViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView icon;

        AppCompatTextView actionText;

        public ActionViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivIcon);
            actionText = itemView.findViewById(R.id.tvAction);
        }
    }

    /**
     * Wraps the bare View made for row 1 before a download; nothing is ever bound to it.
     */
    static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
