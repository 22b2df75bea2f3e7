/*
 * Mutable unit row built field by field through setters. The unit id, title and study-count text
 * can be read back through getters.
 */
package com.prisavan.bean;

/** One unit row of the pre-exam questions list. */
public class PreexamQuestionsListContentData {
    private String title;
    private String studyPeople;
    private String unitid;
    private int isbuy;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStudyPeople(String studyPeople) {
        this.studyPeople = studyPeople;
    }

    public void setUnitid(String unitid) {
        this.unitid = unitid;
    }

    public void setIsbuy(int isbuy) {
        this.isbuy = isbuy;
    }

    public String getUnitid() {
        return unitid;
    }

    public String getTitle() {
        return title;
    }

    public String getStudyPeople() {
        return studyPeople;
    }
}
