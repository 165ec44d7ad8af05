/*
 * Car lookup screen. The user types a query into a toolbar search field and triggers it with the
 * keyboard's search key or a menu item. searchCar passes the query to CarCheckViewModel, and
 * LiveData observers switch the body between a result list, a loading view and a message view.
 * Results arrive as a list of values that the adapter pairs by position with the title list the
 * ViewModel loads, so observeViewModel must run after the RecyclerView is set up in onCreate.
 */
package com.welvalix.dailynews.cc;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.naing.screencracker.R;
import com.welvalix.bookshelf.base.BaseToolbarActivity;
import com.welvalix.bookshelf.utils.AppUtils;

import java.util.List;

public class CCActivity extends BaseToolbarActivity implements TextView.OnEditorActionListener {

    private AppCompatEditText searchInput;
    private View messageView;
    private AppCompatTextView messageText;
    private View loadingView;
    private RecyclerView resultList;
    private CarInfoAdapter adapter;

    private CarCheckViewModel viewModel;

    /**
     * Last query sent to the ViewModel; an identical repeat is skipped. It is set when the request
     * is sent, not when it succeeds.
     */
    private String lastQuery = "";

    void searchCar() {
        String query = searchInput.getText().toString().trim();
        if (query.isEmpty()) {
            showMessage(getString(R.string.car_instruction_message));
            return;
        }


        // The keyboard is hidden before the repeat check, so a repeated search still dismisses it.
        AppUtils.hideKeyboard(this, searchInput);

        if (lastQuery.equals(query)) return;

        // Only new queries reach logEvent.
        logEvent(getString(R.string.fireb_event_check_car), query);

        viewModel.searchCar(query);
        lastQuery = query;
    }

    /**
     * Hides all three panels, then shows the given one, so only one is visible at a time.
     */
    void showOnly(View view) {
        resultList.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);

        view.setVisibility(View.VISIBLE);
    }

    void showMessage(String message) {
        messageText.setText(message);
        showOnly(messageView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_checker);
        toolbar = findViewById(R.id.toolbar);
        setupActionBar(true);
        adContainer = findViewById(R.id.adContainer);
        loadAdMobBanner();


        // this is passed as the listener, so onEditorAction receives the keyboard's search key.
        searchInput = addSearchField(toolbar.findViewById(R.id.titleFrameLayout), getString(R.string.hint_search_car), this);
        messageView = findViewById(R.id.viewMessage);
        loadingView = findViewById(R.id.viewLoading);
        messageText = findViewById(R.id.tvMessage);
        messageText.setText(R.string.car_instruction_message);

        resultList = findViewById(R.id.rvCarInfo);
        resultList.setHasFixedSize(true);
        resultList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        resultList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // Must come after resultList is configured, because it attaches the adapter to it.
        observeViewModel();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search_activity, menu);
        return true;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is consumed; other editor actions get default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchCar();
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_search:
                searchCar();
                return true;
            case R.id.action_clear:
                // Shows the instructions again and forgets lastQuery, so the same number can be
                // searched again.
                searchInput.setText("");
                lastQuery = "";
                showMessage(getString(R.string.car_instruction_message));
                return true;
        }


        return super.onOptionsItemSelected(item);
    }

    void observeViewModel() {
        // ViewModelProviders keeps the same ViewModel across configuration changes, so a search in
        // flight survives rotation.
        viewModel = ViewModelProviders.of(this).get(CarCheckViewModel.class);

        viewModel.getResults().observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> carInfos) {
                adapter.updateList(carInfos);
                showOnly(resultList);
            }
        });

        viewModel.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean showLoading) {
                // A false value is ignored; the results or error observer switches the panel when
                // loading ends.
                if (showLoading)
                    showOnly(loadingView);
            }
        });

        viewModel.getErrorMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // The ViewModel posts null at the start of every search to clear the last error,
                // so null must not replace the panel.
                if (s != null) {
                    showMessage(s);
                }
            }
        });

        // The adapter gets the title list now; values arrive later through updateList.
        resultList.setAdapter(adapter = new CarInfoAdapter(viewModel.getCarInfoTitles()));
    }


}
