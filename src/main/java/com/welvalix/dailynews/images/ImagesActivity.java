/*
 * Builds a screen from two lists: a horizontal strip of tags and a vertical list of cartoons. A
 * tag click marks the tag in CartoonTagAdapter and calls loadCartoons, which also runs once for
 * the first tag in onCreate. loadCartoons hides the list, shows a loading text, fetches the tag's
 * cartoons from RepositoryFactory on an IO thread and then, on the main thread, either shows them
 * or puts an empty or error text in messageView. The CompositeDisposable holds only the current
 * load and is cleared on each new load and in onDestroy.
 */
package com.welvalix.dailynews.images;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.naing.screencracker.R;
import com.welvalix.bookshelf.base.BaseToolbarActivity;
import com.welvalix.bookshelf.repository.RepositoryFactory;
import com.welvalix.bookshelf.utils.ErrorHandler;
import com.welvalix.dailynews.model.Cartoon;
import com.welvalix.dailynews.model.CartoonTag;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * The image tags of CartoonTag.getTagList; for the chosen tag (the first at start), its cartoons
 * from the API with their images.
 */
public class ImagesActivity extends BaseToolbarActivity {

    private RecyclerView cartoonList;
    private AppCompatTextView messageView;
    private CartoonTagAdapter tagAdapter;
    private CartoonAdapter cartoonAdapter;
    /**
     * Holds at most one subscription: the load for the tag now shown.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images);
        // The base class's toolbar and title fields are set from this layout before the two setup
        // calls below.
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tvToolbarTitle);

        setupActionBar(true);
        setToolbarTitle(getString(R.string.menu_images));

        messageView = findViewById(R.id.tvMessage);

        RecyclerView tagList = findViewById(R.id.rvTags);
        tagList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tagAdapter = new CartoonTagAdapter(this, CartoonTag.getTagList(this));
        tagList.setAdapter(tagAdapter);
        // Choosing a tag marks it and loads its cartoons.
        tagAdapter.getClickSubject().subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer position) {
                // Marking comes first, so the tag changes colour while its cartoons are still
                // loading.
                tagAdapter.setSelectedPosition(position);
                loadCartoons(tagAdapter.getItem(position));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
            }
        });

        cartoonList = findViewById(R.id.rvCartoons);
        cartoonList.setLayoutManager(new LinearLayoutManager(this));
        cartoonAdapter = new CartoonAdapter(this);
        cartoonList.setAdapter(cartoonAdapter);

        // Index 0 is also the tag adapter's default selected position, so the first tag is marked
        // and loaded together.
        loadCartoons(tagAdapter.getItem(0));
    }

    /**
     * Drops a load still running for another tag; the list stays hidden until the cartoons arrive.
     */
    private void loadCartoons(CartoonTag tag) {
        // Clearing disposes the previous tag's load, so its late result can never replace the new
        // tag's list; clear, unlike dispose, leaves the container usable for the add below.
        disposables.clear();
        cartoonList.setVisibility(View.GONE);
        showMessage(getString(R.string.message_loading));
        // The fetch runs on an IO thread, and results and errors arrive on the main thread, where
        // the views may be touched.
        disposables.add(RepositoryFactory.getInstance(getApplicationContext())
                .getCartoons(tag.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Cartoon>>() {
                    @Override
                    public void accept(List<Cartoon> cartoons) {
                        cartoonAdapter.setItems(cartoons);
                        // Scrolls back to the top so a newly chosen tag does not open at the
                        // previous tag's scroll offset.
                        cartoonList.scrollToPosition(0);
                        if (cartoons.isEmpty()) {
                            showMessage(getString(R.string.message_images_empty));
                        } else {
                            messageView.setVisibility(View.GONE);
                            cartoonList.setVisibility(View.VISIBLE);
                        }
                    }
                }, new ErrorHandler() {
                    @Override
                    public void showMessage(String message) {
                        // Qualified with ImagesActivity.this because an unqualified call here
                        // would call this ErrorHandler's own showMessage again.
                        ImagesActivity.this.showMessage(message);
                    }
                }));
    }

    private void showMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Disposes a running load so its callback cannot touch the views of a destroyed activity.
        disposables.clear();
        super.onDestroy();
    }
}
