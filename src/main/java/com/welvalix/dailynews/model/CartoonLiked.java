/*
 * Pairs an int image position with a long liked value in a small public mutable record.
 */
package com.welvalix.dailynews.model;

public class CartoonLiked {
    public int imagePosition;
    public long liked;

    public CartoonLiked(int imagePosition, long liked) {
        this.imagePosition = imagePosition;
        this.liked = liked;
    }
}
