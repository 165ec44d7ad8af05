/*
 * The API helpers form a chain. Each public method builds an HttpUrl.Builder from the base URL,
 * and fetchBody wraps the blocking get in fromCallable. fetch then maps the body to a model type
 * with Gson, while fetchJsonObject and getPetrolPriceList parse it with org.json. get closes every
 * response and lets a caller accept a 404 as null, which only getSharedBook does, turning it into
 * a placeholder book. One instance is shared through RepositoryFactory.
 */
package com.welvalix.bookshelf.repository;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvalix.bookshelf.base.RemoteDataSource;
import com.welvalix.bookshelf.model.RAuthor;
import com.welvalix.bookshelf.model.RBook;
import com.welvalix.bookshelf.model.RCategory;
import com.welvalix.bookshelf.model.RecentBook;
import com.welvalix.dailynews.model.Cartoon;
import com.welvalix.dailynews.model.RNews;
import com.welvalix.dailynews.model.RNewsDetail;
import com.welvalix.lottery.model.RLottery;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The API: GET requests under the base URL, answered with JSON that Gson reads into the model
 * classes (org.json for the raw ones). Each call sends its request when subscribed, on the
 * subscriber's thread. An answer other than 2xx is an IOException with its status.
 * Paged calls take pages from 1, ten items a page; a page past the end is empty.
 */

public class RemoteRepository implements RemoteDataSource {

    /**
     * Gson needs the full generic type to build lists of model objects, since List.class alone
     * yields lists of LinkedTreeMap; each type is built once and reused by every call.
     */
    private static final Type BOOK_LIST = new TypeToken<List<RBook>>() {}.getType();
    private static final Type CATEGORY_LIST = new TypeToken<List<RCategory>>() {}.getType();
    private static final Type AUTHOR_LIST = new TypeToken<List<RAuthor>>() {}.getType();
    private static final Type NEWS_LIST = new TypeToken<List<RNews>>() {}.getType();
    private static final Type CARTOON_LIST = new TypeToken<List<Cartoon>>() {}.getType();

    private final OkHttpClient client;
    private final HttpUrl baseUrl;
    /**
     * Gson is thread-safe, so one instance serves calls subscribed on different threads.
     */
    private final Gson gson = new Gson();

    RemoteRepository(OkHttpClient client, String baseUrl) {
        this.client = client;
        // HttpUrl.parse returns null for a string that is not an absolute http or https URL, so
        // the base URL must be one for url to work.
        this.baseUrl = HttpUrl.parse(baseUrl);
    }

    /**
     * Each call gets a fresh builder from baseUrl, so callers can add segments and query
     * parameters without changing it; addPathSegments splits the path on slashes, so
     * "books/recent" adds two segments.
     */
    private HttpUrl.Builder url(String path) {
        return baseUrl.newBuilder().addPathSegments(path);
    }

    /**
     * Example: page 2 of "books" adds the segment books and the query page=2.
     */
    private HttpUrl.Builder pageUrl(String path, long page) {
        return url(path).addQueryParameter("page", String.valueOf(page));
    }

    /**
     * The body of the answer; null for a 404 when missingAllowed.
     */
    private String get(HttpUrl url, boolean missingAllowed) throws IOException {
        // execute blocks the calling thread until the answer arrives, which is why every caller
        // defers it inside fromCallable.
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        try {
            // Checked before isSuccessful, because a 404 would otherwise throw.
            if (missingAllowed && response.code() == 404) {
                return null;
            }
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.message() + " for " + url);
            }
            // string reads the whole body into memory before the finally block closes the
            // response.
            return response.body().string();
        } finally {
            // Closing in finally releases the connection on every path, including the 404 return
            // and the thrown error.
            response.close();
        }
    }

    private Flowable<String> fetchBody(final HttpUrl.Builder url) {
        // fromCallable runs the request only on subscription and delivers a thrown IOException as
        // onError; the URL is built inside call, so each new subscription sends a new request.
        return Flowable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return get(url.build(), false);
            }
        });
    }

    private <T> Flowable<T> fetch(HttpUrl.Builder url, final Type type) {
        return fetchBody(url).map(new Function<String, T>() {
            @Override
            public T apply(String body) {
                // Gson returns null for an empty body, and a null from map ends the Flowable with
                // a NullPointerException error instead of a value.
                return gson.fromJson(body, type);
            }
        });
    }

    private Flowable<JSONObject> fetchJsonObject(HttpUrl.Builder url) {
        return fetchBody(url).map(new Function<String, JSONObject>() {
            @Override
            public JSONObject apply(String body) throws Exception {
                // A body that is not a JSON object throws JSONException, which reaches the
                // subscriber as an error.
                return new JSONObject(body);
            }
        });
    }

    /**
     * The newest books first.
     */
    @Override
    public Flowable<List<RBook>> fetchBooks(int page) {
        return fetch(pageUrl("books/recent", page), BOOK_LIST);
    }

    /**
     * Every category with its book count.
     */
    @Override
    public Flowable<List<RCategory>> fetchCategories() {
        return fetch(url("categories"), CATEGORY_LIST);
    }

    /**
     * The books of the category whose title contains the query; an empty query gives all of them.
     */
    @Override
    public Flowable<List<RBook>> fetchSearchBooks(String query, long categoryId, int page) {
        // OkHttp encodes the query value; a null query is sent as a bare q with no value.
        return fetch(pageUrl("books", page)
                .addQueryParameter("category", String.valueOf(categoryId))
                .addQueryParameter("q", query), BOOK_LIST);
    }

    /**
     * The authors under the index letter (the n-th Myanmar consonant from U+1000 that starts the
     * Myanmar name; -1 for every author) whose name contains the query.
     */
    @Override
    public Flowable<List<RAuthor>> fetchAuthors(int authorIndex, String query, int page) {
        // Both index and q are always sent, so the server gets the letter and the text filter
        // together.
        return fetch(pageUrl("authors", page)
                .addQueryParameter("index", String.valueOf(authorIndex))
                .addQueryParameter("q", query), AUTHOR_LIST);
    }

    /**
     * The draw with this id, or the latest draw for an id of 0 or less; every answer also lists
     * the titles of all draws.
     */
    @Override
    public Flowable<RLottery> fetchLottery(long lotteryId) {
        // The id becomes a path segment, so an id of 0 requests lottery/0.
        return fetch(url("lottery").addPathSegment(String.valueOf(lotteryId)), RLottery.class);
    }

    /**
     * The first page of the newest books.
     */
    @Override
    public Flowable<RecentBook> fetchRecentBook() {
        return fetch(url("recent"), RecentBook.class);
    }

    /**
     * The books of an author (BookActivity without a category holds the author id in its category
     * id).
     */
    @Override
    public Flowable<List<RBook>> fetchAuthorBooks(long authorId, int page) {
        // The same books path as fetchSearchBooks, filtered by author instead of category and
        // query.
        return fetch(pageUrl("books", page)
                .addQueryParameter("author", String.valueOf(authorId)), BOOK_LIST);
    }

    /**
     * The news of the category (0 for every category) whose title contains the query, newest
     * first.
     */
    @Override
    public Flowable<List<RNews>> fetchNews(long categoryId, int page, String query) {
        return fetch(pageUrl("news", page)
                .addQueryParameter("category", String.valueOf(categoryId))
                .addQueryParameter("q", query), NEWS_LIST);
    }

    /**
     * The same request as fetchNews without the q parameter.
     */
    @Override
    public Flowable<List<RNews>> fetchNewsPage(long categoryId, int page) {
        return fetch(pageUrl("news", page)
                .addQueryParameter("category", String.valueOf(categoryId)), NEWS_LIST);
    }

    /**
     * The content of the news; a category other than 0 must be the news' own.
     */
    @Override
    public Single<RNewsDetail> fetchNewsDetail(long categoryId, long newsId) {
        // The explicit type argument is needed because Java cannot infer T when singleOrError is
        // chained directly on fetch; the source emits exactly one item or an error, so
        // singleOrError passes it through.
        return this.<RNewsDetail>fetch(url("news").addPathSegment(String.valueOf(newsId))
                .addQueryParameter("category", String.valueOf(categoryId)), RNewsDetail.class)
                .singleOrError();
    }

    /**
     * Every book in id order.
     */
    @Override
    public Flowable<List<RBook>> fetchBooksByPage(int page) {
        // The same books path with no filter, paged only.
        return fetch(pageUrl("books", page), BOOK_LIST);
    }

    /**
     * The exchange rates: "updated_time", "banks" (each with "rates") and the reference "cbm".
     */
    @Override
    public Flowable<JSONObject> fetchConfig() {
        return fetchJsonObject(url("config"));
    }

    /**
     * The book a share link names by its last path segment; a book with i == -1 when the server
     * has none.
     */
    public Flowable<RBook> getSharedBook(final String id) {
        // Built directly instead of through fetch because get is called with missingAllowed true,
        // and the null body has to become the placeholder. addPathSegment encodes the id as a
        // single segment, so a slash in it adds no segments.
        return Flowable.fromCallable(new Callable<RBook>() {
            @Override
            public RBook call() throws Exception {
                String body = get(url("books").addPathSegment(id).build(), true);
                if (body == null) {
                    RBook none = new RBook();
                    // A placeholder with i of -1 is emitted instead of null, which fromCallable
                    // cannot emit; its other fields keep their defaults.
                    none.i = -1;
                    return none;
                }
                return gson.fromJson(body, RBook.class);
            }
        });
    }

    /**
     * Up to a page of other books of the same category or author.
     */
    public Flowable<List<RBook>> getRelatedBooks(long bookId) {
        // Example: book 42 requests books/42/related.
        return fetch(url("books").addPathSegment(String.valueOf(bookId)).addPathSegment("related"), BOOK_LIST);
    }

    /**
     * The car with this licence number: "found" and, when true, the keys rno, mdl, gar, eng, eno,
     * typ, col, ful, whe, yrs, nam, qtr, loc, exp.
     */
    public Flowable<JSONObject> searchCar(String licenceNumber) {
        // OkHttp encodes the licence number in q, so spaces or Myanmar text need no encoding by
        // the caller.
        return fetchJsonObject(url("cars").addQueryParameter("q", licenceNumber));
    }

    /**
     * The petrol branches, each with "name", "date", "icon" and "regions" of "name", "petrols"
     * and "prices".
     */
    public Flowable<JSONArray> getPetrolPriceList() {
        // The answer is a JSON array, so it is parsed with JSONArray rather than through
        // fetchJsonObject; any other body throws JSONException.
        return fetchBody(url("petrol")).map(new Function<String, JSONArray>() {
            @Override
            public JSONArray apply(String body) throws Exception {
                return new JSONArray(body);
            }
        });
    }

    /**
     * The cartoons of an image tag (CartoonTag.id), each with its images.
     */
    public Flowable<List<Cartoon>> getCartoons(long tagId) {
        // The tag id goes in the tag query parameter, and the whole list comes in one unpaged
        // answer.
        return fetch(url("cartoons").addQueryParameter("tag", String.valueOf(tagId)), CARTOON_LIST);
    }
}
