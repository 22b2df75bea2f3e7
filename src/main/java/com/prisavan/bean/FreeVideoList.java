/*
 * Holds a course's free videos. Each entry gives termid, grad and title, and termid and grad match
 * the extras PlayFreeVideoActivity displays.
 */
package com.prisavan.bean;

import java.util.List;

/** Free videos of a course (/video/getFreeTermList). */
public class FreeVideoList {
    /**
     * Unlike ADMData and ChaptersAndLessons, this list has no empty default, so getList returns
     * null when it is unset.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String termid;
        private String grad;
        private String title;

        public String getTermid() {
            return termid;
        }

        public String getGrad() {
            return grad;
        }

        public String getTitle() {
            return title;
        }
    }
}
