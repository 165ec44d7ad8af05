/*
 * Shows one row per lottery prize: its description and its winning numbers as text views in a flow
 * layout. The constructor works out a column count from the screen width once. bindItem uses that
 * count together with the number count to pick each number's width and text size, and it rebuilds
 * the number views on every bind.
 */
package com.welvalix.lottery;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.naing.screencracker.R;
import com.welvalix.bookshelf.base.BaseRecyclerAdapter;
import com.welvalix.lottery.model.Number;
import com.welvalix.lottery.model.Prize;
import com.welvalix.lottery.view.FlowLayout;

import java.util.ArrayList;

public class PrizeAdapter extends BaseRecyclerAdapter<PrizeAdapter.PrizeViewHolder, Prize> {

    private Context context;
    /**
     * Loaded once and shared by every number view.
     */
    private Typeface font;
    private int columnCount;
    private int screenWidth;

    public PrizeAdapter(Context context) {
        super(new ArrayList<Prize>());
        this.context = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        // Narrow screens use 350 px per column and wide screens 500 px. For example, 720 px gives
        // 2 columns and 1600 px gives 3. A screen under 350 px still gets one.
        columnCount = Math.max(1, screenWidth < 1000 ? screenWidth / 350 : screenWidth / 500);
        font = ResourcesCompat.getFont(context, R.font.pyidaungsubold);
    }

    @Override
    protected void bindItem(PrizeViewHolder viewHolder, int position) {
        // Text size falls as the count rises: one number gets 30 sp, two or three get 22 sp, and
        // four or more get 20 sp.
        int textSize = 20;
        Prize prize = getItem(position);
        //set description
        viewHolder.descriptionText.setText(prize.description);
        viewHolder.numbersLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Even and odd positions alternate between two background colors.
        viewHolder.itemView.setBackgroundColor(context.getResources().getColor(position % 2 == 0 ? R.color.c1 : R.color.c2));
        // Holders are recycled, so numbers from a previously bound prize are removed first.
        viewHolder.numbersLayout.removeAllViews();
        int numberCount = prize.numberList.size();
        if (numberCount == 1) {
            textSize = 30;
        } else if (numberCount <= 3) {
            textSize = 22;
        }
        // With a 720 px screen and 2 columns, five numbers get 360 px each and one number gets the
        // full 720 px. An empty list reaches the other branch, where Math.max keeps the divisor at
        // 1.
        int width = (numberCount >= columnCount ? (screenWidth / columnCount) : (screenWidth / Math.max(numberCount, 1)));
        // One params object is shared by every number view in this row, with a 5 px bottom margin.
        MarginLayoutParams layoutParams = new MarginLayoutParams(width, MarginLayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 5);
        for (Number number : prize.numberList) {
            AppCompatTextView textView = createNumberView(number.letter, number.winningNum);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            textView.setLayoutParams(layoutParams);
            viewHolder.numbersLayout.addView(textView);
        }
    }

    private AppCompatTextView createNumberView(String letter, String figure) {
        AppCompatTextView textView = new AppCompatTextView(context);
        // Letter and number are joined with one space.
        textView.setText(new StringBuilder().append(letter).append(" ").append(figure));
        textView.setTypeface(this.font);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        return textView;
    }

    @Override
    public PrizeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new PrizeViewHolder(inflateItemView(viewGroup, R.layout.item_lottery));
    }



    class PrizeViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView descriptionText;
        FlowLayout numbersLayout;

        public PrizeViewHolder(View itemView) {
            super(itemView);
            descriptionText = itemView.findViewById(R.id.tvLottery);
            numbersLayout = itemView.findViewById(R.id.viewNumbers);
        }
    }
}
