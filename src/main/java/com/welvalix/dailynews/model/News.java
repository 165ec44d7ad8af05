/*
 * Row type for the news table; createNews copies i, t, a, tn and c from an RNews into id, title,
 * author, thumbnail and publishedDate, then attaches the separately supplied content.
 */
package com.welvalix.dailynews.model;

public class News {
    public long id;

    public String title;
    public String author;
    public String thumbnail;
    public String publishedDate;
    public String content;

    public static News createNews(RNews o, String content) {
        News n = new News();
        n.id = o.i;
        n.title = o.t;
        n.author = o.a;
        n.thumbnail = o.tn;
        n.publishedDate = o.c;
        n.content = content;
        return n;
    }
}
