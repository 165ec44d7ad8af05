/*
 * Builds the more tab from two parts. First, a three-column grid of news menu tiles, whose clicks
 * come through the adapter's click subject and are routed by title resource to ActivityNavigator.
 * Second, a language radio group inflated into a container below the grid. The click subscription
 * is made in onCreateView and disposed in onDestroyView, so each view has exactly one live
 * subscription. A language change is saved to AppPreferences, copied into the process-wide
 * MMBookshelf flag, and applied by recreating the activity so every string is reloaded.
 */
package com.welvalix.bookshelf.home.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.naing.screencracker.R;
import com.welvalix.bookshelf.MMBookshelf;
import com.welvalix.bookshelf.base.BaseFragment;
import com.welvalix.bookshelf.model.NewsMenu;
import com.welvalix.bookshelf.utils.ActivityNavigator;
import com.welvalix.bookshelf.utils.AppPreferences;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * The more tab: the news menu, each entry opening its screen, and the language choice.
 */
public class MoreFragment extends BaseFragment {

    /**
     * Held so onDestroyView can dispose it; it is replaced on every onCreateView.
     */
    private Disposable clickSubscription;

    public static MoreFragment newInstance() {
        return new MoreFragment();
    }

    private void openMenu(NewsMenu menu) {
        // The title resource id is the only key of an entry, so an entry whose title has no case
        // here does nothing when tapped; a new menu entry opens a screen only once its title gets
        // a case.
        switch (menu.titleResId) {
            case R.string.title_daily_news:
                ActivityNavigator.openDailyNews(getActivity());
                break;
            case R.string.menu_images:
                ActivityNavigator.openImages(getActivity());
                break;
            case R.string.title_lottery_menu:
                ActivityNavigator.openLottery(getActivity());
                break;
            case R.string.menu_exchange_rate:
                ActivityNavigator.openExchangeRate(getActivity());
                break;
            case R.string.title_petrol_price_menu:
                ActivityNavigator.openPetrolPrice(getActivity());
                break;
            case R.string.menu_car_licence:
                ActivityNavigator.openCarCheck(getActivity());
                break;
            case R.string.menu_favourite_news:
                ActivityNavigator.openFavouriteNews(getActivity());
                break;
        }
    }

    /**
     * Checks the current language first and listens afterwards, so only the user's change is
     * saved. The Myanmar button is whichever button of the group is not the English one.
     */
    private void setupLanguage(FrameLayout container) {
        // Inflated with attachToRoot false and added to the container only at the end, after its
        // check state and listener are in place.
        View languageView = LayoutInflater.from(getActivity()).inflate(R.layout.view_language, container, false);
        RadioGroup languageGroup = languageView.findViewById(R.id.rgLanguage);
        // English is the default; for Myanmar the loop leaves checkedId on the last RadioButton
        // child whose id is not rbEnglish, so with an English and a Myanmar button the Myanmar id
        // is checked.
        int checkedId = R.id.rbEnglish;
        if (!MMBookshelf.isAppEngLanguage) {
            for (int i = 0; i < languageGroup.getChildCount(); i++) {
                View child = languageGroup.getChildAt(i);
                if (child instanceof RadioButton && child.getId() != R.id.rbEnglish) {
                    checkedId = child.getId();
                }
            }
        }
        // Checking before the listener is attached keeps this initial state from reaching
        // onCheckedChanged and being saved again.
        languageGroup.check(checkedId);
        languageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                boolean isEngLanguage = checkedId == R.id.rbEnglish;
                // When the checked button already matches the current language, nothing is saved
                // and the activity is not recreated.
                if (isEngLanguage == MMBookshelf.isAppEngLanguage) {
                    return;
                }
                // The preference is written first so the choice outlives the process, then the
                // static flag, which the recreated activity reads when it builds its views.
                AppPreferences.getInstance(getActivity()).setAppEnglishLanguage(isEngLanguage);
                MMBookshelf.isAppEngLanguage = isEngLanguage;
                getActivity().recreate();
            }
        });
        container.addView(languageView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.rvMenu);

        final MoreMenuAdapter adapter = new MoreMenuAdapter(getActivity());
        // Three tiles per row; nested scrolling is turned off so the list does not take part in
        // nested scrolling with a scrolling parent.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        // Each click emits an adapter position, which getItem turns back into its NewsMenu before
        // openMenu dispatches it.
        clickSubscription = adapter.getClickSubject().subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer position) {
                openMenu(adapter.getItem(position));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {

            }
        });

        // findViewById's generic result is inferred as FrameLayout here, so viewLanguageContainer
        // must be a FrameLayout or this line throws ClassCastException.
        setupLanguage(view.findViewById(R.id.viewLanguageContainer));
        return view;
    }

    @Override
    public void onDestroyView() {
        // Disposing detaches this fragment's consumer from the adapter's subject, so clicks stop
        // reaching openMenu once the view is gone.
        clickSubscription.dispose();
        super.onDestroyView();
    }
}
