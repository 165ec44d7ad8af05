/*
 * Builds the intent for every screen, so the extra keys each screen reads are written in one
 * place. Screens that need no input get a plain explicit intent. The book list, author list,
 * detail, reader, download service and news dialog receive their data as extras, a Parcelable
 * RBook, or through the fragment factory. Android requires FLAG_ACTIVITY_NEW_TASK to start an
 * activity from a non-Activity Context, and no flags are set here, so the Context passed in should
 * be an Activity.
 */
package com.welvalix.bookshelf.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.naing.screencracker.R;
import com.welvalix.bookshelf.MainActivity;
import com.welvalix.bookshelf.author.AuthorActivity;
import com.welvalix.bookshelf.book.BookActivity;
import com.welvalix.bookshelf.detail.DetailActivity;
import com.welvalix.bookshelf.detail.DownloadService;
import com.welvalix.bookshelf.model.RBook;
import com.welvalix.bookshelf.reader.ReaderActivity;
import com.welvalix.dailynews.cc.CCActivity;
import com.welvalix.dailynews.exrate.ExchangeRateActivity;
import com.welvalix.dailynews.favourite.FavouriteNewsActivity;
import com.welvalix.dailynews.images.ImagesActivity;
import com.welvalix.dailynews.model.RNews;
import com.welvalix.dailynews.news.DailyNewsActivity;
import com.welvalix.dailynews.petrol.PetrolPriceActivity;
import com.welvalix.lottery.LotteryActivity;

import java.util.ArrayList;
import java.util.List;

import app.news.detail.NewsDetailFragment;

/**
 * Opens every screen of the app with the extras it reads.
 */
public class ActivityNavigator {

    public static void openMain(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    public static void openLottery(Context context) {
        context.startActivity(new Intent(context, LotteryActivity.class));
    }

    /**
     * The books of one category; BookActivity offers a search within it.
     */
    public static void openBook(Context context, long categoryId, String title) {
        openBooks(context, categoryId, title, true);
    }

    /**
     * The books of one author: the id goes in the category id extra, and the flag tells
     * BookActivity that it is not a category.
     */
    public static void openBookWithoutCcc(Context context, long authorId, String name) {
        openBooks(context, authorId, name, false);
    }

    /**
     * These keys must match what BookActivity reads; isCcc is true from openBook and false from
     * openBookWithoutCcc, telling which kind of id extra.C_ID holds.
     */
    private static void openBooks(Context context, long id, String title, boolean isCcc) {
        Intent intent = new Intent(context, BookActivity.class);
        intent.putExtra("extra.C_ID", id);
        intent.putExtra("extra.CCCCCC", title);
        intent.putExtra("extra.IS_CCC", isCcc);
        context.startActivity(intent);
    }

    /**
     * BookActivity reads only the action here and ignores any extras.
     */
    public static void openRecentBooks(Context context) {
        // The custom action is what selects the recent-books mode, and setClass still makes the
        // intent explicit, so it reaches BookActivity without an intent filter.
        Intent intent = new Intent("android.intent.action.RECENT_BOOKS");
        intent.setClass(context, BookActivity.class);
        context.startActivity(intent);
    }

    /**
     * An index of -1 opens the free author search.
     */
    public static void openAuthor(Context context, int index, String name) {
        // The index and name go under their own keys; AuthorActivity reads both from the intent.
        Intent intent = new Intent(context, AuthorActivity.class);
        intent.putExtra("extra.AAAA_III", index);
        intent.putExtra("extra.AAAA_STR", name);
        context.startActivity(intent);
    }

    public static void openDetail(Context context, RBook book) {
        Intent intent = new Intent(context, DetailActivity.class);
        // The key is the DetailActivity constant, and the book travels as a Parcelable RBook,
        // including isDownloaded and any stored size text.
        intent.putExtra(DetailActivity.EXTRA_BOOK_DETAIL, book);
        context.startActivity(intent);
    }

    public static void openDailyNews(Context context) {
        context.startActivity(new Intent(context, DailyNewsActivity.class));
    }

    public static void openImages(Context context) {
        context.startActivity(new Intent(context, ImagesActivity.class));
    }

    public static void openExchangeRate(Context context) {
        context.startActivity(new Intent(context, ExchangeRateActivity.class));
    }

    public static void openPetrolPrice(Context context) {
        context.startActivity(new Intent(context, PetrolPriceActivity.class));
    }

    public static void openCarCheck(Context context) {
        context.startActivity(new Intent(context, CCActivity.class));
    }

    public static void openFavouriteNews(Context context) {
        context.startActivity(new Intent(context, FavouriteNewsActivity.class));
    }

    /**
     * The literal keys have the same values as ReaderActivity.EXTRA_PATH and EXTRA_TITLE, so the
     * two must change together.
     */
    public static void openNewReader(Activity activity, String path, String title) {
        Intent intent = new Intent(activity, ReaderActivity.class);
        intent.putExtra("extra.PATH", path);
        intent.putExtra("extra.TITLE", title);
        activity.startActivity(intent);
    }

    /**
     * Sends the book's share link as plain text through the system chooser.
     */
    public static void shareBook(Activity activity, RBook book) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, book.sl);
        // createChooser shows the system picker every time, titled with title_share_book, instead
        // of going straight to a default app.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.title_share_book)));
    }

    public static void showNewsDialog(FragmentManager fragmentManager, List<RNews> newsList, int position) {
        // The list is copied into a new ArrayList before it goes to the dialog, which is added to
        // the manager under the tag "news_detail".
        NewsDetailFragment.newInstance(new ArrayList<>(newsList), position)
                .show(fragmentManager, "news_detail");
    }

    public static void startDownloadService(Context context, RBook book) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("extra.BOOK", book);
        // The book travels parcelled under extra.BOOK; on newer Android releases startService
        // throws IllegalStateException while the app is in the background, so this should be
        // called from a visible screen.
        context.startService(intent);
    }
}
