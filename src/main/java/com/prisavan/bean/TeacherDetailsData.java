/*
 * One page of teacher comments. Each entry holds the commenter's name, the headImg text, the
 * comment body, the add time as text and an integer star count in xing.
 */
package com.prisavan.bean;

import java.util.List;

/** One page of /knowPoint/getEvaluationList: the teacher's comments. */
public class TeacherDetailsData {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Nested entry type with getters only; nothing here sets its fields.
     */
    public static class ListBean {
        private String userName;
        private String headImg;
        private String content;
        private String addTime;
        private int xing;

        public String getUserName() {
            return userName;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getContent() {
            return content;
        }

        public String getAddTime() {
            return addTime;
        }

        public int getXing() {
            return xing;
        }
    }
}
