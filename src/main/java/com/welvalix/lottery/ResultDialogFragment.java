/*
 * Shows the winning numbers a lottery search found, in an AlertDialog. The hits travel in the
 * fragment arguments as a serialized ArrayList, so they are still there when the fragment is
 * recreated. onCreateDialog reads them and chooses between a message and a list. Each list row
 * pairs a prize description with its letter and number, through ResultAdapter (a
 * BaseRecyclerAdapter subclass) and ResultViewHolder, which finds the row's two text views once.
 */
package com.welvalix.lottery;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.naing.screencracker.R;
import com.welvalix.bookshelf.base.BaseRecyclerAdapter;
import com.welvalix.lottery.model.Result;

import java.util.ArrayList;

/**
 * Lists the search hits, or says that no prize was won when there are none.
 */
public class ResultDialogFragment extends DialogFragment {

    private static final String EXTRA_RESULTS = "extra.RESULTS";

    /**
     * The framework needs an empty public constructor to recreate the fragment, so data goes in
     * through newInstance instead.
     */
    public ResultDialogFragment() {

    }

    public static ResultDialogFragment newInstance(ArrayList<Result> results) {
        ResultDialogFragment fragment = new ResultDialogFragment();
        Bundle args = new Bundle();
        // The value must stay an ArrayList of Serializable Result objects, because onCreateDialog
        // casts it back to that type.
        args.putSerializable(EXTRA_RESULTS, results);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the dialog with no hits, so only the message text is shown.
     */
    public static ResultDialogFragment newEmptyInstance() {
        return newInstance(new ArrayList<Result>());
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ArrayList<Result> results = (ArrayList<Result>) getArguments().getSerializable(EXTRA_RESULTS);
        // Inflated without a parent because the AlertDialog holds the view, not a container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_lottery_result, null);
        AppCompatTextView messageText = view.findViewById(R.id.tvMessage);
        RecyclerView resultList = view.findViewById(R.id.rvResult);
        // Exactly one of the two views is visible: the message when nothing matched, otherwise the
        // list.
        if (results.isEmpty()) {
            messageText.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
        } else {
            messageText.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
            resultList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            resultList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
            resultList.setAdapter(new ResultAdapter(results));
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_lottery_result)
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    class ResultAdapter extends BaseRecyclerAdapter<ResultViewHolder, Result> {

        public ResultAdapter(ArrayList<Result> results) {
            super(results);
        }

        @Override
        protected void bindItem(ResultViewHolder holder, int position) {
            Result result = getItem(position);
            holder.prizeText.setText(result.description);
            // The number text is the letter, a space and the number: letter A with 123456 shows as
            // A 123456.
            holder.numberText.setText(new StringBuilder().append(result.letter).append(" ")
                    .append(result.winningNum));
        }

        @Override
        public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ResultViewHolder(inflateItemView(parent, R.layout.item_lottery_result));
        }
    }

    class ResultViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView prizeText;
        AppCompatTextView numberText;

        public ResultViewHolder(View itemView) {
            super(itemView);
            prizeText = itemView.findViewById(R.id.tvPrize);
            numberText = itemView.findViewById(R.id.tvNumber);
        }
    }
}
