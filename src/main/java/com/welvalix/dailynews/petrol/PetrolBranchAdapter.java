/*
 * Shows a vertical list of petrol branches, each row an icon plus a nested horizontal two-row grid
 * of regions. The list starts empty, and setBranches replaces it wholesale and redraws every row.
 * Each bind loads the icon through Glide and gives the row's grid a new PetrolRegionAdapter over
 * that branch's regions.
 */
package com.welvalix.dailynews.petrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.naing.screencracker.R;
import com.welvalix.dailynews.model.PBranch;

import java.util.ArrayList;
import java.util.List;

public class PetrolBranchAdapter extends RecyclerView.Adapter<PetrolBranchAdapter.BranchViewHolder> {
    private LayoutInflater inflater;
    private List<PBranch> branches = null;
    private Context context;

    public PetrolBranchAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        // Starts empty, so getItemCount is zero before the first setBranches call.
        branches = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return branches.size();
    }

    @Override
    public void onBindViewHolder(BranchViewHolder viewHolder, int position) {
        PBranch branch = branches.get(position);
        viewHolder.bind(branch);
    }

    public void setBranches(List<PBranch> list) {
        // Stores the caller's list reference as is. notifyDataSetChanged then rebinds all rows
        // without item-level diffing.
        this.branches = list;
        notifyDataSetChanged();
    }

    @Override
    public BranchViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.item_petrol_branch, viewGroup, false);
        return new BranchViewHolder(view);
    }

    class BranchViewHolder extends RecyclerView.ViewHolder {
        RecyclerView regionList;
        AppCompatImageView iconView;
        PetrolRegionAdapter regionAdapter;

        public BranchViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.ivIcon);
            regionList = view.findViewById(R.id.rvRegions);
            regionList.setHasFixedSize(false);
            // Span count 2 with horizontal orientation lays regions out in two rows that scroll
            // sideways.
            regionList.setLayoutManager(new GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false));
        }

        /**
         * Icons skip Glide's disk cache, so an icon not held in memory is fetched from its source
         * again.
         */
        public void bind(PBranch branch) {
            //load icon
            Glide.with(context)
                    .load(branch.icon)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(iconView);

            // A fresh region adapter per bind replaces whatever the recycled holder showed before.
            regionAdapter = new PetrolRegionAdapter(context, branch.regions);
            regionList.setAdapter(regionAdapter);
        }
    }
}
