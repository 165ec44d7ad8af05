package com.welvalix.bookshelf.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Entry point for image loading, in place of the GlideApp class that Glide's annotation processor
 * generates: it starts requests on Glide's RequestManager for the given context.
 */

public final class ImageLoader {

    private final Glide glide;
    private final RequestManager requestManager;
    private final Context context;

    private ImageLoader(Context context) {
        this.glide = Glide.get(context);
        this.requestManager = Glide.with(context);
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageRequestBuilder<Drawable> load(String url) {
        return new ImageRequestBuilder<>(glide, requestManager, Drawable.class, context).load(url);
    }
}
