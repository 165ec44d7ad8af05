/*
 * Parcelable summary of a news item held in fields i, t, tn, c and a. The News constructor fills
 * them from id, title, thumbnail, publishedDate and author, and News.createNews maps them back.
 * writeToParcel and the Parcel constructor both use the order i, t, a, tn, c rather than the
 * declaration order, so the two must stay in step.
 */
package com.welvalix.dailynews.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.naing.screencracker.R;

import java.util.ArrayList;
import java.util.List;

public class RNews implements Parcelable {
    public long i;
    public String t;
    public String tn;
    public String c;
    public String a;

    /**
     * Sets a and c to empty strings rather than leaving them null.
     */
    public RNews(long newsId, String title, String thumbnail) {
        this.i = newsId;
        this.t = title;
        this.tn = thumbnail;
        this.a = "";
        this.c = "";
    }

    protected RNews(Parcel in) {
        i = in.readLong();
        t = in.readString();
        a = in.readString();
        tn = in.readString();
        c = in.readString();
    }

    public RNews(News n) {
        i = n.id;
        t = n.title;
        tn = n.thumbnail;
        a = n.author;
        c = n.publishedDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(i);
        dest.writeString(t);
        dest.writeString(a);
        dest.writeString(tn);
        dest.writeString(c);
    }

    public static final Creator<RNews> CREATOR = new Creator<RNews>() {
        @Override
        public RNews createFromParcel(Parcel in) {
            return new RNews(in);
        }

        @Override
        public RNews[] newArray(int size) {
            return new RNews[size];
        }
    };

    /**
     * The list starts with an entry of id -1, titled from a string resource, followed by a null
     * element, so anyone reading the list meets a null at index 1.
     */
    public static List<RNews> initNewsList(Context context) {
        List<RNews> list = new ArrayList<>();
        list.add(new RNews(-1, context.getString(R.string.title_favourite_news_menu), "menu_favourite"));
        list.add(null);
        return list;
    }
}
