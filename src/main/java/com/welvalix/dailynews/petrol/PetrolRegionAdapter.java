/*
 * Binds each region of one branch into a card with its name and one row per fuel type. The rows
 * are not inflated: bind builds them in code each time, pairing petrol names with prices by index,
 * after clearing whatever a recycled holder held.
 */
package com.welvalix.dailynews.petrol;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.naing.screencracker.R;
import com.welvalix.dailynews.model.PRegion;

import java.util.List;

public class PetrolRegionAdapter extends RecyclerView.Adapter<PetrolRegionAdapter.RegionViewHolder> {
    private LayoutInflater inflater;
    /**
     * Used as given and not copied; getItemCount needs it non-null.
     */
    private List<PRegion> regions;
    private Context context;

    public PetrolRegionAdapter(Context context, List<PRegion> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.regions = list;
    }

    @Override
    public int getItemCount() {
        return regions.size();
    }

    @Override
    public void onBindViewHolder(RegionViewHolder viewHolder, int position) {
        PRegion region = regions.get(position);
        viewHolder.bind(region);
    }

    @Override
    public RegionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.item_petrol_region, viewGroup, false);
        return new RegionViewHolder(view);
    }

    class RegionViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView nameText;
        LinearLayout priceLayout;

        public RegionViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tvRegion);
            priceLayout = view.findViewById(R.id.priceContainer);
        }

        public void bind(PRegion region) {
            // The two lists are parallel: prices.get(i) is the price for petrol.get(i), so prices
            // needs at least as many entries as petrol.
            List<String> petrol = region.petrol;
            List<String> prices = region.prices;
            // Weight 1 on both text views splits each row's spare width evenly between name and
            // price.
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are in raw pixels: 10 px above each row, whatever the screen density.
            rowParams.setMargins(0, 10, 0, 0);
            // Clearing first matters because holders are recycled; without it, rows from an
            // earlier region would stay.
            priceLayout.removeAllViews();

            TextView petrolView;
            TextView priceView;
            LinearLayout subLayout;

            // Row count follows petrol.size(); an empty list leaves only the region name.
            for (int i = 0; i < petrol.size(); i++) {
                subLayout = new LinearLayout(context);
                subLayout.setOrientation(LinearLayout.HORIZONTAL);

                petrolView = new TextView(context);
                petrolView.setText(petrol.get(i));
                petrolView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                petrolView.setTextColor(context.getResources().getColor(android.R.color.black));

                priceView = new TextView(context);
                priceView.setText(prices.get(i));
                priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                priceView.setTypeface(priceView.getTypeface(), Typeface.BOLD);
                priceView.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                // Right gravity pushes the price to the far edge of its half of the row.
                priceView.setGravity(Gravity.RIGHT);

                petrolView.setLayoutParams(textParams);
                priceView.setLayoutParams(textParams);

                subLayout.addView(petrolView);
                subLayout.addView(priceView);
                subLayout.setLayoutParams(rowParams);
                priceLayout.addView(subLayout);

            }
            nameText.setText(region.name);
        }
    }
}
