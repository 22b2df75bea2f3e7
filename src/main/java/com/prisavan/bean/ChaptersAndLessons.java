/*
 * Models a three-level catalogue: the root holds chapters (ListBean), each chapter holds lessons
 * (OnelistBean) and each lesson holds items (TwolistBean). Every level is Serializable, so the
 * whole tree can pass through an Intent or Bundle, as the player screen does. All lists start
 * empty, and lesson and item vids default to "". A walk over a tree built by these classes
 * therefore meets no null lists or null vids.
 */
package com.prisavan.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A class term's chapters (one), their lessons (onelist) and the lessons' items (twolist). */
public class ChaptersAndLessons implements Serializable {
    private List<ListBean> list = new ArrayList<>();

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String one;
        private boolean isdownall;
        private List<OnelistBean> onelist = new ArrayList<>();

        public String getOne() {
            return one;
        }

        public boolean isIsdownall() {
            return isdownall;
        }

        public List<OnelistBean> getOnelist() {
            return onelist;
        }

        public static class OnelistBean implements Serializable {
            /**
             * Defaults: vid and isbuy are "" and video_size is "0", so fields that are never set
             * return these values instead of null.
             */
            private String two, title, vid = "", isfree, isbuy = "", video_size = "0";
            private boolean isdownall;
            private List<TwolistBean> twolist = new ArrayList<>();
            /** Whether the lesson's row is open (UI only). */
            private transient boolean chechk;

            public String getTwo() {
                return two;
            }

            public String getTitle() {
                return title;
            }

            public String getVid() {
                return vid;
            }

            public String getIsfree() {
                return isfree;
            }

            public String getIsbuy() {
                return isbuy;
            }

            public String getVideo_size() {
                return video_size;
            }

            public boolean isIsdownall() {
                return isdownall;
            }

            public List<TwolistBean> getTwolist() {
                return twolist;
            }

            public boolean isChechk() {
                return chechk;
            }

            public void setChechk(boolean chechk) {
                this.chechk = chechk;
            }

            public static class TwolistBean implements Serializable {
                /**
                 * Items have the same defaults as lessons but no two, isdownall or child list, so
                 * the tree ends at this level.
                 */
                private String title, vid = "", isfree, isbuy = "", video_size = "0";

                public String getTitle() {
                    return title;
                }

                public String getVid() {
                    return vid;
                }

                public String getIsfree() {
                    return isfree;
                }

                public String getIsbuy() {
                    return isbuy;
                }

                public String getVideo_size() {
                    return video_size;
                }
            }
        }
    }
}
