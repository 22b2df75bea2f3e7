/*
 * Serializable holder of an exam category id, an isShowUnit flag and the courses studied in that
 * category. Being Serializable lets the whole object, with each nested course entry, be put into a
 * Bundle or Intent.
 */
package com.prisavan.bean;

import java.io.Serializable;
import java.util.List;

/** An exam category with the courses the user studies in it. */
public class HomeSelectCourse implements Serializable {
    private int categoryId;
    private int isShowUnit;
    private List<CourseListBean> courseList;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getIsShowUnit() {
        return isShowUnit;
    }

    public void setIsShowUnit(int isShowUnit) {
        this.isShowUnit = isShowUnit;
    }

    public List<CourseListBean> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<CourseListBean> courseList) {
        this.courseList = courseList;
    }

    /**
     * A course entry of the category. It must be Serializable too, or serializing the outer list
     * fails. Its id and title have only getters, so nothing in this class assigns them.
     */
    public static class CourseListBean implements Serializable {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
