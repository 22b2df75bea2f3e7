package com.prisavan.bean;

/** A hot paper (unit) of the home page. */
public class HotPaper {
    private String unitid;
    private String title;

    public String getUnitid() {
        return unitid;
    }

    public String getTitle() {
        return title;
    }
}
