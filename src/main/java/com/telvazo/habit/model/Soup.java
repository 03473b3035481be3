/*
 * Read-only article entry that Gson fills by field name from the discover list; it holds both an
 * image string and a url string, with no setters.
 */
package com.telvazo.habit.model;

/**
 * 发现文章
 */
public class Soup {
    private int soupId;
    private String title;
    private String subTitle;
    private String image;
    private String url;

    public int getSoupId() {
        return soupId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
