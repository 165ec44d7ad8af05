/*
 * Holds a detail string, either empty by default or copied from a News's content, which may be
 * null.
 */
package com.welvalix.dailynews.model;

public class RNewsDetail {
    public String detail;

    public RNewsDetail() {
        this.detail = "";
    }

    public RNewsDetail(News news) {
        this.detail = news.content;
    }
}
