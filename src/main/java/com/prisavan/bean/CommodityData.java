/*
 * Holds one course item: identity, names, string prices, cover, validity, purchase count, study
 * state, the reply's errcode and errmsg, detail texts, the collect flag, its modules and the most
 * recent video studied. The class and its nested classes are Serializable, which is how
 * PlayCourseScheduleActivity receives it as an intent extra. Setters cover only id, courseid,
 * coursename, title, price, cover and validity. Every other field keeps its parsed value.
 */
package com.prisavan.bean;

import java.io.Serializable;
import java.util.List;

/** A course item as /commodity/commoditydetail answers it; also the item handed to the order screen. */
public class CommodityData implements Serializable {
    private String id;
    private String courseid;
    private String coursename;
    private String title;
    /**
     * Prices are strings; any arithmetic needs parsing by the caller, and an unset price is null
     * rather than 0.
     */
    private String price;
    private String costprice;
    private String cover;
    private String validity;
    private String buynumber;
    private String studyState;
    /**
     * errcode and errmsg sit on the item itself, so a reply parsed straight into this class keeps
     * its status beside the data.
     */
    private String errcode;
    private String errmsg;
    private String courseDetail;
    private String teacherDetail;
    private String teacherId;
    /**
     * An int, unlike the string fields, so an unset value reads 0.
     */
    private int isCollect;
    /**
     * Has no default and is null unless set, so check it before iterating.
     */
    private List<ModuleList> moduleList;
    /**
     * May be null; PlayCourseScheduleActivity checks it before reading the title.
     */
    private RecentVodStudy recentVodStudy;

    public String getId() {
        return id;
    }

    public String getCourseid() {
        return courseid;
    }

    public String getCoursename() {
        return coursename;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getCostprice() {
        return costprice;
    }

    public String getCover() {
        return cover;
    }

    public String getValidity() {
        return validity;
    }

    public String getBuynumber() {
        return buynumber;
    }

    public String getStudyState() {
        return studyState;
    }

    public String getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public String getCourseDetail() {
        return courseDetail;
    }

    public String getTeacherDetail() {
        return teacherDetail;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public List<ModuleList> getModuleList() {
        return moduleList;
    }

    public RecentVodStudy getRecentVodStudy() {
        return recentVodStudy;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCourseid(String courseid) {
        this.courseid = courseid;
    }

    public void setCoursename(String coursename) {
        this.coursename = coursename;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public static class ModuleList implements Serializable {
        private String type;
        private String title;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * The last video studied, given by videoid, title and module; PlayCourseScheduleActivity shows
     * only its title.
     */
    public static class RecentVodStudy implements Serializable {
        private String videoid;
        private String title;
        private String module;

        public String getVideoid() {
            return videoid;
        }

        public String getTitle() {
            return title;
        }

        public String getModule() {
            return module;
        }
    }
}
