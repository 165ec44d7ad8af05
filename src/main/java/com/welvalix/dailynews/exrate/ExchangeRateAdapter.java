/*
 * Flattens the parsed rate data into one RecyclerView list with three row kinds: a bank header, a
 * currency rate row and a final footer that holds the last-updated text. setRates stores the text
 * and adds a null sentinel at the end. getItemViewType maps each item to 1, 2 or 3,
 * onCreateViewHolder picks the matching layout, and bindItem fills each holder according to its
 * class. Banks and rates both arrive as BankOrRate and are told apart by isBank.
 */
package com.welvalix.dailynews.exrate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.naing.screencracker.R;
import com.welvalix.bookshelf.base.BaseRecyclerAdapter;
import com.welvalix.dailynews.model.Bank;
import com.welvalix.dailynews.model.BankOrRate;
import com.welvalix.dailynews.model.Rate;

import java.util.ArrayList;
import java.util.List;

/**
 * An ExchangeRateAdapter class
 * that provides exchange rate items to ExchangeRateActivity.
 * It extends from {@link BaseRecyclerAdapter}
 *
 **/
public class ExchangeRateAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder, BankOrRate> {

    /**
     * Used for the Glide icon loads in bindItem.
     */
    Context context;
    /**
     * Shown in the footer row. It is empty until setRates is first called.
     */
    String lastUpdatedText;

    public ExchangeRateAdapter(Context context) {
        super(new ArrayList<>());
        this.context = context;
        lastUpdatedText = "";
    }

    public void setRates(List<BankOrRate> rates, String updatedTime) {
      this.lastUpdatedText = updatedTime;
      // a null item marks the footer row
      rates.add(null);
      super.setItems(rates);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 3 for the null footer, 1 for a bank header and 2 for a rate. The null check must
        // come first, because reading item.isBank on null would throw.
        BankOrRate item = getItem(position);

        if(item == null) {
            return 3;
        } else  if(item.isBank) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 3, and any value other than 1 or 2, falls through to the footer holder.
        switch (viewType) {
            case 1:
                return new BankViewHolder(inflateItemView(parent, R.layout.item_exchange_rate_header));
            case 2:
                return new RateViewHolder(inflateItemView(parent, R.layout.item_exchange_rate));
        }

        return new FooterViewHolder(inflateItemView(parent, R.layout.item_footer_rate));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class, which matches the type getItemViewType gave for the
        // same position.
        if(holder instanceof BankViewHolder) {
            BankViewHolder bankViewHolder = (BankViewHolder)holder;
            Bank bank = (Bank) getItem(position);
            bankViewHolder.bankNameView.setText(bank.name);
            bankViewHolder.dateView.setText(bank.date);
            // A reference bank, which the presenter builds from the k_cbm entry, has only one
            // value column, so buy is hidden and the sell header reads Reference. Both branches
            // set visibility because holders are reused across banks.
            if(bank.isReference) {
                bankViewHolder.buyView.setVisibility(View.GONE);
                bankViewHolder.sellLabel.setText("Reference");
            } else {
                bankViewHolder.buyView.setVisibility(View.VISIBLE);
                bankViewHolder.sellLabel.setText("Sell");
            }      
        } else if(holder instanceof RateViewHolder) {
            RateViewHolder rateViewHolder = (RateViewHolder)holder;
            Rate rate = (Rate) getItem(position);
            rateViewHolder.currencyView.setText(rate.currency);
            rateViewHolder.sellView.setText(rate.sell);
            // A buy value of the string -1 means the row has no buy price, so the buy text and the
            // icon are hidden. Both branches set text and visibility because a recycled holder may
            // still carry the previous row's state.
            if(rate.buy.equals("-1")) {
                rateViewHolder.buyView.setText("");
                rateViewHolder.buyView.setVisibility(View.GONE);
                rateViewHolder.iconView.setVisibility(View.GONE);
            } else {
                rateViewHolder.buyView.setText(rate.buy);
                rateViewHolder.buyView.setVisibility(View.VISIBLE);
                rateViewHolder.iconView.setVisibility(View.VISIBLE);
                
                // The icon is loaded only when a buy price exists. No transformation is applied
                // and nothing is written to the disk cache.
                RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(rate.icon);
                requestBuilder.dontTransform();
                requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE);
                requestBuilder.into(rateViewHolder.iconView);
            }
        } else {
            ((FooterViewHolder)holder).lastUpdatedView.setText(lastUpdatedText);
        }
    }

    /**
     * Header row for a bank: its name, its date and the buy and sell column labels.
     */
    class BankViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView bankNameView;
        AppCompatTextView dateView;
        AppCompatTextView buyView;
        AppCompatTextView sellLabel;

        public BankViewHolder(View itemView) {
            super(itemView);

            bankNameView = itemView.findViewById(R.id.tvBankName);
            dateView = itemView.findViewById(R.id.tvDate);
            buyView = itemView.findViewById(R.id.tvBuy);
            sellLabel = itemView.findViewById(R.id.tvSell);
        }
    }

    /**
     * Row for one currency: its code, the buy and sell values and an icon.
     */
    class RateViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView currencyView;
        AppCompatTextView buyView;
        AppCompatTextView sellView;
        AppCompatImageView iconView;

        public RateViewHolder(View itemView) {
            super(itemView);

            currencyView = itemView.findViewById(R.id.tvCurrency);
            buyView = itemView.findViewById(R.id.tvBuy);
            sellView = itemView.findViewById(R.id.tvSell);
            iconView = itemView.findViewById(R.id.ivIcon);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView lastUpdatedView;

        public FooterViewHolder(View itemView) {
            super(itemView);

            lastUpdatedView = itemView.findViewById(R.id.tvLastUpdatedTime);
        }
    }
}
