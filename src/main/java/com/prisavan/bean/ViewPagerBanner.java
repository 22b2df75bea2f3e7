/*
 * Serializable banner: an image, position, link type, link target, title, course id and an
 * optional app-page target made of an ad type and a module. Most fields have setters, so a banner
 * can be built or changed in code as well as parsed.
 */
package com.prisavan.bean;

import java.io.Serializable;

/** One banner of the home page or a question bank's banner pager. */
public class ViewPagerBanner implements Serializable {
    private String img;
    private String position;
    private String urlType;
    private String link;
    private String title;
    private String courseid;
    private AppPageBean appPage;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPosition() {
        return position;
    }

    public String getUrlType() {
        return urlType;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCourseid(String courseid) {
        this.courseid = courseid;
    }

    public AppPageBean getAppPage() {
        return appPage;
    }

    public void setAppPage(AppPageBean appPage) {
        this.appPage = appPage;
    }

    /**
     * Nested page target. It must be Serializable, or writing a banner that holds one throws
     * NotSerializableException.
     */
    public static class AppPageBean implements Serializable {
        private String adType;
        private String module;

        public String getAdType() {
            return adType;
        }

        public void setAdType(String adType) {
            this.adType = adType;
        }

        public String getModule() {
            return module;
        }

        public void setModule(String module) {
            this.module = module;
        }
    }
}
