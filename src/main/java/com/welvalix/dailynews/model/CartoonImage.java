/*
 * Lets a record of two longs and a string travel through an Android Parcel. writeToParcel writes
 * i, u and fa in that order, and the Parcel constructor reads them back in the same order, so the
 * two methods must change together. CREATOR is the static entry the Parcelable contract looks up
 * to rebuild single instances and arrays.
 */
package com.welvalix.dailynews.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CartoonImage implements Parcelable {
    public long i;
    public String u;
    public long fa;

    protected CartoonImage(Parcel in) {
        i = in.readLong();
        u = in.readString();
        fa = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(i);
        dest.writeString(u);
        dest.writeLong(fa);
    }

    public static final Creator<CartoonImage> CREATOR = new Creator<CartoonImage>() {
        @Override
        public CartoonImage createFromParcel(Parcel in) {
            return new CartoonImage(in);
        }

        @Override
        public CartoonImage[] newArray(int size) {
            return new CartoonImage[size];
        }
    };
}
