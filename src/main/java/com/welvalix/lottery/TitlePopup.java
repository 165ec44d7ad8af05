/*
 * Shows the draw titles in a PopupWindow. The constructor inflates a RecyclerView, fills it
 * through TitlePopupAdapter and makes it the window content. Callers subscribe to getItemClicks,
 * which returns the click subject of BaseRecyclerAdapter, and turn each emitted position back into
 * a title with getTitle. Both therefore index the same list that was passed to the constructor.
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
import com.welvalix.lottery.model.RLotteryTitle;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

/**
 * Dropdown of the draw titles; a click emits the position of the chosen title.
 */
public class TitlePopup extends PopupWindow {

    RecyclerView titleList;
    TitlePopupAdapter adapter;

    public TitlePopup(Context context, List<RLotteryTitle> titles) {
        super(context);
        initView(context, titles);
    }

    private void initView(Context context, List<RLotteryTitle> titles) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.view_lottery_title, null);

        titleList = popupView.findViewById(R.id.rvTitle);
        // Fixed size tells the list that item changes cannot change its own size, so it need not
        // re-measure itself.
        titleList.setHasFixedSize(true);
        titleList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        titleList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        adapter = new TitlePopupAdapter(titles);
        titleList.setAdapter(adapter);
        setContentView(popupView);
    }

    RLotteryTitle getTitle(int pos) {
        // The position is an index into the constructor's list, as emitted by getItemClicks.
        return adapter.getItem(pos);
    }

    PublishSubject<Integer> getItemClicks() {
        return adapter.getClickSubject();
    }

    class TitlePopupAdapter extends BaseRecyclerAdapter<TitlePopupHolder, RLotteryTitle> {

        public TitlePopupAdapter(List<RLotteryTitle> titles) {
            super(titles);
        }

        @Override
        protected void bindItem(TitlePopupHolder holder, int position) {
            RLotteryTitle title = getItem(position);
            // Each row puts d in the title view and dt in the date view.
            holder.titleText.setText(title.d);
            holder.dateText.setText(title.dt);
        }

        @Override
        public TitlePopupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TitlePopupHolder(inflateItemView(parent, R.layout.item_lottery_title));
        }
    }

    class TitlePopupHolder extends RecyclerView.ViewHolder {

        AppCompatTextView titleText;
        AppCompatTextView dateText;

        public TitlePopupHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tvTitle);
            dateText = itemView.findViewById(R.id.tvDate);
        }
    }
}
