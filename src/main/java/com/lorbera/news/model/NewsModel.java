/*
 * Holds one headline as the detail endpoint returns it: title, author, publish time and HTML
 * content have getters, while id is kept but has none.
 */
package com.lorbera.news.model;

import java.io.Serializable;

/**
 * A news item (headline); its content is HTML.
 */
public class NewsModel implements Serializable {

    private String id;
    private String title;
    private String content;
    private String author;
    private String publishTime;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAuthor() {
        return author;
    }

    public String getPublishTime() {
        return publishTime;
    }
}
