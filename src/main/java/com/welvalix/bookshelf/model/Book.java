/*
 * A mutable book record with public fields. The RBook constructor copies fields across, starts
 * with an empty downloadPath and stamps the download date with the current time.
 */
package com.welvalix.bookshelf.model;

import java.util.Date;

public class Book {

    public long id;

    public String title;
    public String detail;
    public String size;
    public String thumbnail;
    public String downloadPath;
    public String author;
    public String url;
    public String share;

    /**
     * The setters below store true as 1 and false as 0.
     */
    public int isFavourite = 0; // 0 - -ve, 1- +ve
    public int isDownload = 0; // 0 - -ve, 1- +ve

    public String downloadDate;

    /**
     * -1 means the id has not been assigned; the RBook constructor fills all three.
     */
    public long idCategory = -1;
    public long idAuthor = -1;
    public long idBook = -1;

    public Book() {
    }

    public Book(RBook rBook) {
        this.title = rBook.t;
        this.detail = rBook.fd;
        this.size = rBook.getSizeAndPageCount();
        this.thumbnail = rBook.tn;
        // An empty path marks a book with no local file, and the migration loop skips it.
        this.downloadPath = "";
        this.author = rBook.amm;
        this.url = rBook.dl;
        this.share = rBook.sl;

        this.idCategory = rBook.ci;
        this.idAuthor = rBook.ai;
        this.idBook = rBook.i;

        setCurrentDownloadDate();
    }

    public void setCurrentDownloadDate() {
        // Stores the current epoch milliseconds as a decimal string.
        downloadDate = String.valueOf((new Date()).getTime());
    }

    public void setDownloaded(boolean downloaded) {
        this.isDownload = downloaded ? 1 : 0;
    }

    public void setFavourite(boolean favourite) {
        this.isFavourite = favourite ? 1 : 0;
    }
}
