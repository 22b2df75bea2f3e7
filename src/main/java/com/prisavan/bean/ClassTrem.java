package com.prisavan.bean;

import java.io.Serializable;

/** Class terms; the app reads only one term (ListBean). */
public class ClassTrem {

    public static class ListBean implements Serializable {
        /** "2": cached by chapter, "3": cached by lesson. */
        private String grade;
        private String module;
        private String title;

        public String getGrade() {
            return grade;
        }

        public String getModule() {
            return module;
        }

        public String getTitle() {
            return title;
        }
    }
}
