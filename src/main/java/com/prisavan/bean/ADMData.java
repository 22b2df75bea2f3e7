/*
 * Holds the parsed ad list. Each ListBean carries one ad's image, link, title, urlType, an
 * optional courseid and an AppPage with adType and module. The items and AppPage are Serializable
 * and so can be put into an Intent; the outer ADMData is not.
 */
package com.prisavan.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Ad list answer of /userInfo/getAdList. */
public class ADMData {
    /**
     * Initialised empty, so an instance built without a list returns an empty list rather than
     * null.
     */
    private List<ListBean> list = new ArrayList<>();

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String img;
        private String link;
        private String title;
        private String urlType;
        private String courseid;
        private AppPage appPage;

        public String getImg() {
            return img;
        }

        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }

        public String getUrlType() {
            return urlType;
        }

        public String getCourseid() {
            return courseid;
        }

        public AppPage getAppPage() {
            return appPage;
        }
    }

    public static class AppPage implements Serializable {
        private String adType;
        private String module;

        public String getAdType() {
            return adType;
        }

        public String getModule() {
            return module;
        }
    }
}
