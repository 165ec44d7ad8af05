/*
 * Lottery results screen, acting as the LotteryView for a LotteryPresenterImpl that onCreate
 * builds and starts right away. The presenter pushes loading, prize, error, title and search
 * states back through the view methods here. Tapping the title area asks the presenter for titles,
 * which are shown in a popup whose choice selects that title. The search panel takes a letter from
 * a second popup plus one or two numbers of six or more characters, and results open in a dialog
 * fragment. The menu item toggles the search panel, but only once a title is selected.
 */
package com.welvalix.lottery;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.naing.screencracker.R;
import com.welvalix.bookshelf.base.BaseToolbarActivity;
import com.welvalix.bookshelf.repository.RepositoryFactory;
import com.welvalix.bookshelf.utils.AppUtils;
import com.welvalix.lottery.model.Prize;
import com.welvalix.lottery.model.RLotteryTitle;
import com.welvalix.lottery.model.Result;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class LotteryActivity extends BaseToolbarActivity implements LotteryView, View.OnClickListener {
    private AppCompatTextView messageText;
    private RecyclerView resultList;
    private SwipeRefreshLayout refreshLayout;
    private AppCompatEditText numberInput;
    private AppCompatEditText numberEndInput;
    private AppCompatButton searchButton;
    private AppCompatTextView searchLetterText;
    /**
     * Current search letter; the letter popup replaces it, and search passes it to the presenter.
     */
    private String selectedLetter = "\u1000";
    /**
     * Both popups are created lazily on first use and then reused.
     */
    private TitlePopup titlePopup;
    private AppCompatTextView dateText;
    private View searchPanel;
    private LotteryPresenter presenter;
    private PrizeAdapter adapter;
    private MenuItem searchMenuItem;
    private LetterPopup letterPopup;
    private View titleContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);
        titleContainer = findViewById(R.id.viewTitle);
        toolbar = findViewById(R.id.toolbar);
        dateText = toolbar.findViewById(R.id.tvDate);
        titleView = toolbar.findViewById(R.id.tvToolbarTitle);
        titleContainer.setOnClickListener(this);

        setupActionBar(true);
        setToolbarTitle(getString(R.string.title_lottery_menu_zawgyi));

        //init ad container
        adContainer = findViewById(R.id.adContainer);
        loadAdMobBanner();

        messageText = findViewById(R.id.tvMessage);
        refreshLayout = findViewById(R.id.srlRefresh);
        resultList = findViewById(R.id.rvLottery);

        //search variables
        searchPanel = findViewById(R.id.viewSearch);
        searchLetterText = findViewById(R.id.tvSearchLetter);
        // The letter label is rebuilt with the same suffix whenever the popup changes the letter.
        searchLetterText.setText(selectedLetter + "   \u25bc");
        searchLetterText.setOnClickListener(this);
        numberInput = findViewById(R.id.etSearchNumber);
        numberEndInput = findViewById(R.id.etSearchNumberEnd);

        searchButton = findViewById(R.id.bnSearch);
        searchButton.setOnClickListener(this);

        //init recyclerView
        resultList.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        resultList.setLayoutManager(layoutManager);
        //set divider
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        resultList.addItemDecoration(dividerItemDecoration);
        adapter = new PrizeAdapter(this);
        resultList.setAdapter(adapter);

        //set swipe refresh layout
        refreshLayout.setColorSchemeResources(R.color.refresh_color_1,
                R.color.refresh_color_2, R.color.refresh_color_3, R.color.refresh_color_4);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // presenter is only assigned at the end of onCreate. A swipe happens later, after
                // it is set.
                presenter.refresh();
            }
        });

        presenter = new LotteryPresenterImpl(RepositoryFactory.getInstance(getApplicationContext()), this);
        // The view callbacks touch the views set up above, so the presenter is created and started
        // last.
        presenter.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //init search button
        searchMenuItem = menu.add(Menu.NONE, 1010, Menu.NONE, "");
        searchMenuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_clear_white_24dp));
        searchMenuItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //handled search click
        if (item.getItemId() == searchMenuItem.getItemId()) {
            // The keyboard is hidden on every tap, even when no title is selected.
            hideKeyboard();

            if (presenter.getSelectedTitleId() == -1) {
                //no title selected
                return true;
            }
            // The icon always names the next action: search while the panel is hidden, clear while
            // it is shown.
            if (searchPanel.getVisibility() == View.VISIBLE) {
                slideToTop(searchPanel);
                //change icon
                searchMenuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_search_white_24dp));

            } else {
                slideToDown(searchPanel);
                //change icon
                searchMenuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_clear_white_24dp));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The presenter is torn down before the activity's own destroy steps.
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        refreshLayout.setRefreshing(true);

        messageText.setVisibility(View.VISIBLE);
        messageText.setText(R.string.message_loading);
        // The list stays hidden until showPrizes; showError does not bring it back.
        resultList.setVisibility(View.GONE);
    }

    @Override
    public void showPrizes(List<Prize> list, RLotteryTitle title) {
        // Updates the toolbar title and date line for the title these prizes belong to.
        showTitle(title);
        adapter.setItems(list);

        refreshLayout.setRefreshing(false);
        messageText.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError() {
        refreshLayout.setRefreshing(false);

        messageText.setVisibility(View.VISIBLE);
        // The result list keeps the visibility it already had, so it stays hidden if a load was in
        // progress.
        messageText.setText(R.string.error_load_lottery);
    }

    @Override
    public void showTitles(List<RLotteryTitle> titleList) {
        // A null or empty list opens no popup.
        if (titleList == null || titleList.isEmpty()) {
            return;
        }
        //show popup
        if (titlePopup == null) {
            // The popup is built from the first non-empty list and kept. Later calls only show it
            // again, so later lists are not passed to it.
            titlePopup = new TitlePopup(this, titleList);
            titlePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            titlePopup.setWidth(AppUtils.dpToPx(this, 200));
            titlePopup.setOutsideTouchable(true);
            titlePopup.setFocusable(true);
            //selection event
            titlePopup.getItemClicks().subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer position) throws Exception {
                    // position indexes the popup's list. The toolbar is updated before the
                    // presenter loads that title's prizes.
                    RLotteryTitle selectedTitle = titlePopup.getTitle(position);
                    titlePopup.dismiss();
                    //call presenter to load lottery list && title
                    showTitle(selectedTitle);
                    presenter.selectTitle(selectedTitle.i);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {

                }
            });
        }
        titlePopup.showAsDropDown(titleContainer);
    }

    private void showTitle(RLotteryTitle title) {
        // Puts the title's d field, plus a suffix, into the toolbar text and its dt field into the
        // date line, which is then made visible.
        setToolbarTitle(title.d + "  \u25bc");
        dateText.setText(title.dt);
        dateText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSearchResults(List<Result> results) {
        ResultDialogFragment fragment;

        if (results != null) {
            // A non-null list must be an ArrayList, since it is cast to one for the fragment; null
            // opens the fragment's empty form.
            fragment = ResultDialogFragment.newInstance((ArrayList<Result>) results);

        } else {
            fragment = ResultDialogFragment.newEmptyInstance();
        }
        fragment.show(getSupportFragmentManager(), "result");
    }


    private void showLetterPopup() {
        if (letterPopup == null) {
            letterPopup = new LetterPopup(this);
            // Fixed at 350 dp by 150 dp, unlike the title popup, which wraps its content height.
            letterPopup.setHeight(AppUtils.dpToPx(this, 350));
            letterPopup.setWidth(AppUtils.dpToPx(this, 150));
            letterPopup.setOutsideTouchable(true);
            letterPopup.setFocusable(true);
            //selection event
            letterPopup.getItemClicks().subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer position) throws Exception {
                    // The chosen letter is kept for the next search; nothing is searched until the
                    // button is pressed.
                    selectedLetter = letterPopup.getLetter(position);
                    searchLetterText.setText(selectedLetter + "   \u25bc");
                    letterPopup.dismiss();

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {

                }
            });
        }
        letterPopup.showAsDropDown(searchLetterText);
    }

    private void focusAndShowKeyboard(AppCompatEditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Focus is requested first so the keyboard attaches to this field.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void hideKeyboard() {
        numberInput.clearFocus();
        InputMethodManager imm = (InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);
        // Any view's token names the same window, so this hides the keyboard whichever input has
        // focus.
        imm.hideSoftInputFromWindow(numberInput.getWindowToken(), 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bnSearch:
                String number1 = numberInput.getText().toString().trim();
                String number2 = numberEndInput.getText().toString().trim();
                // Each number needs at least six characters after trimming. For example, 12345 is
                // rejected and focus returns to that field.
                if (number1.length() < 6) {
                    Toast.makeText(this, R.string.error_enter_valid_numbers, Toast.LENGTH_SHORT).show();
                    focusAndShowKeyboard(numberInput);
                    break;
                }
                if (!number2.isEmpty() && number2.length() < 6) {
                    Toast.makeText(this, R.string.error_enter_valid_numbers, Toast.LENGTH_SHORT).show();
                    focusAndShowKeyboard(numberEndInput);
                    break;
                }
                if (number2.isEmpty()) {
                    // A single number searches a range of one: 123456 with an empty end field
                    // becomes search(letter, 123456, 123456).
                    number2 = number1;
                }
                hideKeyboard();
                presenter.search(selectedLetter, number1, number2);
                break;
            case R.id.viewTitle:
                // The title popup is opened by showTitles, not here.
                presenter.loadTitles();
                break;
            case R.id.tvSearchLetter:
                showLetterPopup();
                break;
        }

    }

    public void slideToDown(View v) {
        // Only changes visibility; no animation runs.
        v.setVisibility(View.VISIBLE);
    }

    public void slideToTop(View v) {
        v.setVisibility(View.GONE);
    }
}
