/*
 * A PopupWindow whose content is a vertical list of the LETTERS strings, one per row, separated by
 * dividers. Its owner subscribes to getItemClicks for the clicked position and maps it back with
 * getLetter; both read the same adapter list, so a position always matches the letter shown in
 * that row.
 */
package com.welvalix.lottery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.naing.screencracker.R;
import com.welvalix.bookshelf.base.BaseRecyclerAdapter;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Dropdown of the lottery letters; a click emits the position of the chosen letter.
 */
public class LetterPopup extends PopupWindow {

    /**
     * The 33 Myanmar consonants, U+1000 to U+1020, in alphabet order.
     */
    private static final String[] LETTERS = {
            "\u1000", "\u1001", "\u1002", "\u1003", "\u1004", "\u1005", "\u1006", "\u1007",
            "\u1008", "\u1009", "\u100a", "\u100b", "\u100c", "\u100d", "\u100e", "\u100f",
            "\u1010", "\u1011", "\u1012", "\u1013", "\u1014", "\u1015", "\u1016", "\u1017",
            "\u1018", "\u1019", "\u101a", "\u101b", "\u101c", "\u101d", "\u101e", "\u101f",
            "\u1020"};

    RecyclerView letterList;
    LetterPopupAdapter adapter;

    public LetterPopup(Context context) {
        // The content view is built right after the window itself, so the popup has its list
        // before it is ever shown.
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with no parent because the view sits in the popup window rather than in a
        // layout.
        View popupView = LayoutInflater.from(context).inflate(R.layout.view_lottery_letter, null);

        letterList = popupView.findViewById(R.id.rvLetter);
        // The letter list never changes in size, so the RecyclerView can skip re-measuring itself
        // when items update.
        letterList.setHasFixedSize(true);
        letterList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        letterList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        adapter = new LetterPopupAdapter();
        letterList.setAdapter(adapter);
        setContentView(popupView);
    }

    /**
     * Position 2, for example, returns the third entry of LETTERS.
     */
    String getLetter(int pos) {
        return adapter.getItem(pos);
    }

    /**
     * Emits a row's position, not the letter; pass it to getLetter to get the string.
     */
    PublishSubject<Integer> getItemClicks() {
        return adapter.getClickSubject();
    }

    class LetterPopupAdapter extends BaseRecyclerAdapter<LetterPopupHolder, String> {

        public LetterPopupAdapter() {
            // Arrays.asList wraps the static array itself; copying into a new ArrayList gives the
            // adapter its own list, so nothing done to that list reaches LETTERS.
            super(new ArrayList<String>(Arrays.asList(LETTERS)));
        }

        @Override
        protected void bindItem(LetterPopupHolder holder, int position) {
            holder.letterText.setText(getItem(position));
        }

        @Override
        public LetterPopupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LetterPopupHolder(inflateItemView(parent, R.layout.item_lottery_letter));
        }
    }

    class LetterPopupHolder extends RecyclerView.ViewHolder {

        AppCompatTextView letterText;

        public LetterPopupHolder(View itemView) {
            super(itemView);
            letterText = itemView.findViewById(R.id.tvLetter);
        }
    }
}
