/*
 * Shows one news item from a passed list in a full-screen dialog, rendering its HTML body in a
 * WebView with a light or dark style. The user can page through the list, refresh, toggle dark
 * mode and mark the item as a favourite. The fragment reads the list and starting index from its
 * arguments, then asks the presenter to load the item at the current index. The presenter answers
 * through the view methods, and the fragment keeps the returned stored item and detail so later
 * clicks can reuse them. Link taps inside the page are intercepted, and only one custom scheme is
 * handed to an external app.
 */
package app.news.detail;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.ads.AdView;
import com.naing.screencracker.R;
import com.welvalix.bookshelf.repository.AppComponent;
import com.welvalix.bookshelf.repository.RepositoryFactory;
import com.welvalix.bookshelf.utils.AdHelper;
import com.welvalix.bookshelf.utils.AppPreferences;
import com.welvalix.dailynews.model.News;
import com.welvalix.dailynews.model.RNews;
import com.welvalix.dailynews.model.RNewsDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be created through newInstance, since onViewCreated reads its list and starting index from
 * the arguments bundle and would fail without them.
 */
public class NewsDetailFragment extends DialogFragment implements NewsDetailView,
        View.OnClickListener {

    private boolean darkMode = false;
    /**
     * Index into newsList of the item being shown; the next and previous clicks keep it between 0
     * and size minus one.
     */
    private Integer position = 0;
    /**
     * Replaced in onViewCreated by the list from the arguments; entries are looked up by position
     * both for loading and for building a new favourite.
     */
    private List<RNews> newsList = new ArrayList<>();
    private AdView adView;
    private WebView webView;
    private AppCompatImageButton darkModeButton, favouriteButton;
    private View mainView, loadingView;
    private FrameLayout adContainer;
    private SwipeRefreshLayout refreshLayout;
    private AppCompatTextView messageView;

    private NewsDetailPresenter presenter;
    /**
     * Non-null only when the presenter found the current item in the store, so it also decides
     * whether the favourite button removes or adds.
     */
    private News currentNews;
    /**
     * Last detail shown; reused to re-render when dark mode is toggled and to supply the body when
     * a favourite is created.
     */
    private RNewsDetail currentDetail;

    public NewsDetailFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the dialog title bar, and 0 keeps the default theme.
        setStyle(STYLE_NO_TITLE, 0);
    }


    @Override
    public void onStart() {
        super.onStart();
        // The dialog's window exists by onStart, so the full-screen size is applied here each time
        // the fragment starts.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        Bundle args = getArguments();

        // These keys must match the ones written by newInstance.
        this.position = args.getInt("extra.PPPOOOSSSII");
        this.newsList = args.getParcelableArrayList("extra.NEWS_LIST");
        // The saved dark-mode choice decides the colours of the first render.
        this.darkMode = AppPreferences.getInstance(getContext()).isDddFlag();
        // binding views
        mainView = view.findViewById(R.id.mainView);
        adContainer = view.findViewById(R.id.adContainer);
        loadingView = view.findViewById(R.id.viewLoading);
        messageView = view.findViewById(R.id.tvMessage);
        refreshLayout = view.findViewById(R.id.srlRefresh);
        darkModeButton = view.findViewById(R.id.bnDarkMode);
        favouriteButton = view.findViewById(R.id.bnFavourite);
        webView = view.findViewById(R.id.wvNews);
        // WebView set up
        setupWebView();
        // setup click listeners
        view.findViewById(R.id.bnNext).setOnClickListener(this);
        view.findViewById(R.id.bnPrevious).setOnClickListener(this);
        view.findViewById(R.id.bnRefresh).setOnClickListener(this);
        view.findViewById(R.id.bnClose).setOnClickListener(this);
        darkModeButton.setOnClickListener(this);
        favouriteButton.setOnClickListener(this);
        // refresh listener
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the current index from the start, the same as the
                // refresh button.
                loadCurrentNews();
            }
        });
        // adView setup
        setupAdView();
        // presenter
        presenter = new NewsDetailPresenterImpl(this,
                RepositoryFactory.getInstance(getActivity().getApplicationContext()),
                AppComponent.getInstance(getActivity().getApplicationContext()));
        // load news
        loadCurrentNews();
    }

    @Override
    public void onDestroyView() {
        // Destroying the presenter first clears its subscriptions and drops its view reference, so
        // no late result reaches the WebView after it is destroyed below.
        if (presenter != null) {
            presenter.destroy();
        }
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // Forwards the pause to the WebView so page activity stops while hidden; onResume
            // restarts it.
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the banner made in setupAdView, which runs after the view teardown in
        // onDestroyView.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bnDarkMode:
                toggleDarkMode();
                break;
            case R.id.bnNext:
                // Moves only when a next item exists; with five items at position 4, 5 is not
                // below 5, so nothing happens.
                if (position + 1 > 0 && position + 1 < newsList.size()) {
                    position = position + 1;
                    loadCurrentNews();
                }
                break;
            case R.id.bnPrevious:
                // At position 0 the check on -1 fails, so the first item stays shown.
                if (position - 1 >= 0 && position - 1 < newsList.size()) {
                    position = position - 1;
                    loadCurrentNews();
                }
                break;
            case R.id.bnRefresh:
                loadCurrentNews();
                break;
            case R.id.bnFavourite:
                // A stored item means this is already a favourite, so the click removes it.
                // Otherwise a new favourite is built from the list entry and the loaded body,
                // which needs a detail to have arrived first.
                if (currentNews != null) {
                    presenter.removeFavourite(currentNews);
                } else {
                    RNews news = newsList.get(position);
                    if (news != null && currentDetail != null) {
                        presenter.addFavourite(News.createNews(news,
                                currentDetail.detail));
                    }
                }
                break;
            case R.id.bnClose:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoading() {
        // Loading and error share one overlay; only the message text differs.
        refreshLayout.setRefreshing(true);
        messageView.setText(R.string.message_loading);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNews(News news) {
        this.currentNews = news;
        int resId;
        // A non-null item means the store holds it, which is shown by the filled heart.
        if (news != null) {
            resId = R.drawable.ic_favorite_red_300_24dp;
        } else {
            resId = R.drawable.ic_favorite_border_white_24dp;
        }
        favouriteButton.setImageResource(resId);
    }

    @Override
    public void showDetail(RNewsDetail detail) {
        // Ends both the pull-to-refresh spinner and the overlay started by showLoading.
        refreshLayout.setRefreshing(false);
        loadingView.setVisibility(View.GONE);
        // set detail
        this.currentDetail = detail;

        // presentation
        String bodyStyle = "background-color: #fff !important;color: #000 !" +
                "important;";
        // The inline body style uses !important to override colours from the stylesheet and the
        // article markup, and the native backgrounds are set to the same colour as the page.
        if (darkMode) {
            bodyStyle = "background-color: #000 !important;color: #fff !important;";
            webView.setBackgroundColor(getResources().getColor(android.R.color.black));
            darkModeButton.setImageResource(R.drawable.ic_brightness_7_white_24dp);
            mainView.setBackgroundColor(getResources().getColor(android.R.color.black));
        } else {
            webView.setBackgroundColor(getResources().getColor(android.R.color.white));
            darkModeButton.setImageResource(R.drawable.ic_brightness_3_white_24dp);
            mainView.setBackgroundColor(getResources().getColor(android.R.color.white));
        }

        // render
        String htmlDocument = "<!DOCTYPE html>" +
                "<html><head>" +
                "<meta name=\"viewport\" content=\"width=device-width, " +
                "initial-scale=1.0\">" +
                "<link rel=\"stylesheet\" type=\"text/css\" " +
                "href=\"style.css\">" +
                "</head>" +
                "<body " +
                "style=\"" + bodyStyle + "\"" +
                ">" + detail.detail + "</body></html>";

        // The asset base URL lets the relative style.css link resolve to the app's assets folder;
        // the detail markup is placed unchanged inside the body.
        webView.loadDataWithBaseURL("file:///android_asset/",
                htmlDocument, "text/html", "utf-8", null);
    }

    @Override
    public void showError() {
        // Reuses the loading overlay to show a failure message in place of the page.
        refreshLayout.setRefreshing(false);
        messageView.setText(R.string.error_load_favourite_news);
        loadingView.setVisibility(View.VISIBLE);
    }

    void setupWebView() {
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // The long press is consumed by returning true, so no selection or context menu appears.
        webView.setLongClickable(false);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        // Both overloads return true, so the WebView never navigates by itself and every tapped
        // URL goes to handleUri instead. The string overload serves platforms before Lollipop, and
        // the request overload serves later ones.
        webView.setWebViewClient(new WebViewClient() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                handleUri(uri);
                return true;
            }

            @SuppressWarnings("NullableProblems")
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    WebResourceRequest request) {
                handleUri(request.getUrl());
                return true;
            }


        });
    }

    /**
     * Only links with the examplelink scheme do anything: their query string is parsed as a new
     * URI and opened through ACTION_VIEW by whatever app handles it, and every other scheme is
     * dropped. A link without a scheme makes getScheme return null, so equals throws and the catch
     * ends the call.
     */
    private void handleUri(Uri uri) {
        String targetUrl;
        String scheme;
        try {
            scheme = uri.getScheme();
            if (!scheme.equals("examplelink")) {
                return;
            }

            // the link's query holds the address to open
            targetUrl = uri.getQuery();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(targetUrl));
            startActivity(i);
        } catch (Exception e) {
            // links that cannot be opened are ignored
        }
    }

    private void setupAdView() {
        // The failure listener is empty, so a failed ad leaves the container as it was created.
        adView = AdHelper.createFacebookBanner(getContext(), adContainer, new AdHelper.AdFailureListener() {
            @Override
            public void onAdFailed(Context context, FrameLayout layout) {

            }
        });
    }

    private void loadCurrentNews() {
        // Looks up by position, so position must be a valid index into newsList; a null entry
        // loads nothing.
        RNews news = newsList.get(position);
        if (news == null) {
            return;
        }
        // The entry's i value is used by the presenter both as the store id and as the remote news
        // id.
        presenter.loadNewsById(news.i);
    }

    private void toggleDarkMode() {
        // The flag flips at once but is saved only when a detail has been shown; with no detail,
        // the choice lasts only for this fragment and the next showDetail uses it.
        darkMode = !darkMode;

        if (currentDetail != null) {
            showDetail(currentDetail);
            AppPreferences.getInstance(getContext()).setDddFlag(darkMode);
        }
    }

    /**
     * Packs the list and starting index into the arguments so they survive fragment recreation;
     * onViewCreated reads them back with the same keys.
     */
    public static NewsDetailFragment newInstance(ArrayList<RNews> newsList,
                                                 Integer position) {
        NewsDetailFragment fragment = new NewsDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("extra.NEWS_LIST", newsList);
        bundle.putInt("extra.PPPOOOSSSII", position);
        fragment.setArguments(bundle);
        return fragment;
    }
}
