/*
 * Lazily creates and caches the single RemoteRepository. It reuses the OkHttp client that
 * AndroidNetworking holds, so both share one connection pool and configuration.
 */
package com.welvalix.bookshelf.repository;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.welvalix.bookshelf.MMBookshelf;

/**
 * Hands out the one {@link RemoteRepository} of the process.
 */

public class RepositoryFactory {

    private static RemoteRepository instance;

    /**
     * Created on the first call, with the OkHttp client that MMBookshelf gave AndroidNetworking and
     * the API base URL that libreader set, so MMBookshelf.onCreate must have run before.
     */
    public static synchronized RemoteRepository getInstance(Context context) {
        // The method is synchronized on the class, so the null check and the creation happen
        // together and two threads cannot create two instances.
        if (instance == null) {
            instance = new RemoteRepository(AndroidNetworking.getOkHttpClient(), MMBookshelf.c32384d);
        }

        return instance;
    }
}
