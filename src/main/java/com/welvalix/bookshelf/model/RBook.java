/*
 * Carries one book between the API, the local store and other screens. Gson fills the public
 * fields from API JSON, and the Book constructor copies a stored book. Parcelable lets it travel
 * as an intent extra to DetailActivity and DownloadService. The size line comes from the stored
 * text when there is one, otherwise from s and p.
 */
package com.welvalix.bookshelf.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvalix.bookshelf.utils.AppUtils;

/**
 * Book as the API sends it. isDownloaded is not sent: the list loader sets it from the stored
 * books.
 */
public class RBook implements Parcelable {

    /**
     * Gson matches these field names to the JSON keys, so renaming any field stops it from being
     * filled.
     */
    public long i;
    public String t;
    public String fd;
    public String tn;
    public String amm;
    public long ai;
    public long ci;
    public String dl;
    public String sl;
    public int dc;
    public long s;
    public int p;
    public boolean isDownloaded;
    /**
     * The size and page text a stored Book kept; a book from the API has none.
     */
    private String storedSize;

    /**
     * No-argument constructor used by Gson and by RemoteRepository.getSharedBook to build a
     * placeholder.
     */
    public RBook() {
    }

    /**
     * A stored book, for the detail screen. Book keeps size and page count only as one text, so s
     * and p stay 0.
     */
    public RBook(Book book) {
        i = book.idBook;
        t = book.title;
        fd = book.detail;
        tn = book.thumbnail;
        amm = book.author;
        ai = book.idAuthor;
        ci = book.idCategory;
        dl = book.url;
        sl = book.share;
        // Only a stored value of exactly 1 reads as downloaded; 0 or any other value reads as not
        // downloaded.
        isDownloaded = book.isDownload == 1;
        storedSize = book.size;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a new field needs the same
     * position in both, or every later field is read from the wrong bytes.
     */
    protected RBook(Parcel in) {
        i = in.readLong();
        t = in.readString();
        fd = in.readString();
        tn = in.readString();
        amm = in.readString();
        ai = in.readLong();
        ci = in.readLong();
        dl = in.readString();
        sl = in.readString();
        dc = in.readInt();
        s = in.readLong();
        p = in.readInt();
        // The boolean is written as an int, 1 for true and 0 for false, and read back the same
        // way.
        isDownloaded = in.readInt() == 1;
        // readString returns null where null was written, so an API book still has no stored size
        // after a trip through a Parcel.
        storedSize = in.readString();
    }

    /**
     * File size and page count in one line, such as "1.5 MB | 120".
     */
    public String getSizeAndPageCount() {
        // Example: with no stored text, s of 1572864 and p of 120 give AppUtils.formatFileSize's
        // text for 1572864, then " | ", then 120 in localized digits.
        if (storedSize != null) {
            return storedSize;
        }
        return AppUtils.formatFileSize(s) + " | " + AppUtils.toLocalizedNumber(p);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(i);
        dest.writeString(t);
        dest.writeString(fd);
        dest.writeString(tn);
        dest.writeString(amm);
        dest.writeLong(ai);
        dest.writeLong(ci);
        dest.writeString(dl);
        dest.writeString(sl);
        dest.writeInt(dc);
        dest.writeLong(s);
        dest.writeInt(p);
        dest.writeInt(isDownloaded ? 1 : 0);
        dest.writeString(storedSize);
    }

    /**
     * Parcelable requires this public static CREATOR field, which Android uses to rebuild an RBook
     * from intent extras.
     */
    public static final Creator<RBook> CREATOR = new Creator<RBook>() {
        @Override
        public RBook createFromParcel(Parcel in) {
            return new RBook(in);
        }

        @Override
        public RBook[] newArray(int size) {
            return new RBook[size];
        }
    };
}
