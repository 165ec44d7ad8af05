/*
 * Gives fragments one helper that sets up a RecyclerView as a vertical list with divider lines
 * between rows.
 */
package com.welvalix.bookshelf.base;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class BaseFragment extends Fragment {

    protected void setupRecyclerView(RecyclerView recyclerView) {
        // Lets the list skip re-measuring itself when its item content changes.
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }
}
