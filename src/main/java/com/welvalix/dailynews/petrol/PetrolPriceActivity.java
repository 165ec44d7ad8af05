/*
 * Screen listing petrol prices by branch, driven by PetrolPriceViewModel. onCreate sets up the
 * toolbar, the ad banner, pull-to-refresh and the branch list, then observeViewModel binds three
 * LiveData streams. The branch list feeds the adapter, while the loading and error flags share one
 * message view and the refresh spinner. Both the swipe gesture and the refresh menu item call
 * fetchBranches.
 */
package com.welvalix.dailynews.petrol;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.naing.screencracker.R;
import com.welvalix.bookshelf.base.BaseToolbarActivity;
import com.welvalix.dailynews.model.PBranch;

import java.util.List;

public class PetrolPriceActivity extends BaseToolbarActivity {
    private RecyclerView recyclerView;
    private PetrolBranchAdapter adapter;
    private PetrolPriceViewModel viewModel;
    private View messageView;
    private AppCompatTextView messageText;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_petrol_price);
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tvToolbarTitle);

        setupActionBar(true);
        setToolbarTitle(getString(R.string.title_petrol_price_menu));
        messageView = findViewById(R.id.viewMessage);
        messageText = findViewById(R.id.tvMessage);

        adContainer = findViewById(R.id.adContainer);
        loadAdMobBanner();

        refreshLayout = findViewById(R.id.srlRefresh);
        // viewModel is only assigned in observeViewModel at the end of onCreate. This listener
        // runs on a later swipe, by which time the field is set.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewModel.fetchBranches();
            }
        });


        recyclerView = findViewById(R.id.rvPetrolPrice);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PetrolBranchAdapter(this);
        recyclerView.setAdapter(adapter);
        // Needs the adapter and views above in place, since the observers use them as soon as
        // LiveData delivers a value.
        observeViewModel();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_refresh, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            viewModel.fetchBranches();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void observeViewModel() {
        // The ViewModel is scoped to this activity and outlives configuration changes. A recreated
        // screen therefore reuses it and its last values instead of fetching again.
        viewModel = ViewModelProviders.of(this).get(PetrolPriceViewModel.class);

        viewModel.getBranchesData().observe(this, new Observer<List<PBranch>>() {
            @Override
            public void onChanged(List<PBranch> branches) {
                adapter.setBranches(branches);
            }
        });

        viewModel.getErrorData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean hasError) {
                // Clearing the error only hides the message view; the list keeps whatever branches
                // it last had.
                if (hasError) {
                    messageView.setVisibility(View.VISIBLE);
                    messageText.setText("Unable to get petrol price list");
                } else {
                    messageView.setVisibility(View.GONE);
                }
            }
        });

        viewModel.getLoadingData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                // The loading and error observers both drive messageView, so whichever value
                // arrives last decides whether it is shown.
                if (isLoading) {
                    messageView.setVisibility(View.VISIBLE);
                    messageText.setText(R.string.message_loading);
                    refreshLayout.setRefreshing(true);
                } else {
                    messageView.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }
}
