/*
 * Stand-in for com.androidnetworking.AndroidNetworking (Fast Android Networking, not served by any
 * registry). MMBookshelf hands it the OkHttp client it built (TLS only); the stand-in keeps that client
 * and gives it out again (getOkHttpClient), and the remote repository and DownloadService do all their
 * HTTP with it, so MMBookshelf's TLS set-up is the one in force.
 */
package com.androidnetworking;

import android.content.Context;

import okhttp3.OkHttpClient;

public final class AndroidNetworking {

    private static volatile OkHttpClient okHttpClient;

    private AndroidNetworking() {
    }

    /**
     * Keeps the client for every later request. The context is not needed by the stand-in: it does
     * no request of its own.
     */
    public static void initialize(Context context, OkHttpClient client) {
        // Only keeps the client; the real initialize also sets up its request queue and image
        // loader.
        okHttpClient = client;
    }

    /**
     * The client given to initialize (null before it is called).
     */
    public static OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
