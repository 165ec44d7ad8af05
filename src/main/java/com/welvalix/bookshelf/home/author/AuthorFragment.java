/*
 * Builds the author index tab. createLetters supplies the letters, AuthorIndexAdapter shows them
 * in a four-column grid, and the adapter's click subject, subscribed in onCreateView, opens the
 * author screen through ActivityNavigator. The search text opens the same screen with -1 and no
 * letter. The click subscription is made per view and disposed in onDestroyView.
 */
package com.welvalix.bookshelf.home.author;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.naing.screencracker.R;
import com.welvalix.bookshelf.base.BaseFragment;
import com.welvalix.bookshelf.utils.ActivityNavigator;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * The author tab: a search entry and a grid of index letters, each opening the authors under it.
 * The letters are the 33 Myanmar consonants, U+1000 to U+1021 without U+1009 (the second form of
 * nya). The index given to AuthorActivity is the letter's offset from U+1000, so it runs from 0
 * (U+1000) to 33 (U+1021) and never takes 9; -1 opens the free search.
 */
public class AuthorFragment extends BaseFragment {

    private Disposable clickSubscription;

    public static AuthorFragment newInstance() {
        return new AuthorFragment();
    }

    /**
     * Walks the char range in order, so the list is sorted, and from U+100A on a letter's list
     * position is one less than its offset.
     */
    private static List<String> createLetters() {
        List<String> letters = new ArrayList<>();
        for (char letter = '\u1000'; letter <= '\u1021'; letter++) {
            if (letter != '\u1009') {
                letters.add(String.valueOf(letter));
            }
        }
        return letters;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_author, container, false);
        AppCompatTextView searchView = view.findViewById(R.id.tvSearchAuthor);
        RecyclerView recyclerView = view.findViewById(R.id.rvIndex);

        searchView.setText(R.string.hint_search_author);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openAuthor(getActivity(), -1, null);
            }
        });

        final AuthorIndexAdapter adapter = new AuthorIndexAdapter(createLetters());
        recyclerView.setHasFixedSize(true);
        // Four columns hold the 33 letters in 8 full rows plus one.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(adapter);
        clickSubscription = adapter.getClickSubject().subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer position) {
                String letter = adapter.getItem(position);
                // The offset comes from the letter, not the position: position 9 holds U+100A,
                // which gives 10.
                ActivityNavigator.openAuthor(getActivity(), letter.charAt(0) - '\u1000', letter);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {

            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Each onCreateView subscribes afresh, so the old subscription is disposed with its view.
        clickSubscription.dispose();
        super.onDestroyView();
    }
}
