package com.prisavan.bean;

/** One line of the home page's marquee. */
public class ScrollInfo {
    private String title;

    public String getTitle() {
        return title;
    }
}
