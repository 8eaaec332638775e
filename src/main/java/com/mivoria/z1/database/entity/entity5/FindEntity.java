/*
 * Holds a result made of an int flag, a message and one DataBean that groups five separate lists
 * of content items. Each list has its own item type, though the types overlap: every item has a
 * title, a linkUrl and a coverImg, and some add a brief or view and like counts. The classes only
 * store and return references, so any list or field that was not set stays null. Callers walking
 * the sections must null-check each list on its own.
 */
package com.mivoria.z1.database.entity.entity5;

import java.util.List;

public class FindEntity {
    private int flag;
    private String msg;
    private DataBean data;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The five lists are independent, and each section uses its own item class, so an item
         * from one list cannot be added to another even when their fields match.
         */
        private List<SlideshowBean> slideshow;
        private List<PdgBean> pdg;
        private List<RecommendBean> recommend;
        private List<LatestBean> latest;
        /**
         * records holds RecordsBean items and is read and written like the other lists, with no
         * paging or size limit in this class.
         */
        private List<RecordsBean> records;

        public List<SlideshowBean> getSlideshow() {
            return slideshow;
        }

        public void setSlideshow(List<SlideshowBean> slideshow) {
            this.slideshow = slideshow;
        }

        public List<PdgBean> getPdg() {
            return pdg;
        }

        public void setPdg(List<PdgBean> pdg) {
            this.pdg = pdg;
        }

        public List<RecommendBean> getRecommend() {
            return recommend;
        }

        public void setRecommend(List<RecommendBean> recommend) {
            this.recommend = recommend;
        }

        public List<LatestBean> getLatest() {
            return latest;
        }

        public void setLatest(List<LatestBean> latest) {
            this.latest = latest;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * LatestBean and PdgBean declare the same four strings, linkUrl, title, brief and
         * coverImg, but they are separate classes. Code written for one will not accept the other
         * unless the fields are copied across.
         */
        public static class LatestBean {
            private String linkUrl;
            private String title;
            private String brief;
            private String coverImg;

            public String getLinkUrl() {
                return linkUrl;
            }

            public void setLinkUrl(String linkUrl) {
                this.linkUrl = linkUrl;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getBrief() {
                return brief;
            }

            public void setBrief(String brief) {
                this.brief = brief;
            }

            public String getCoverImg() {
                return coverImg;
            }

            public void setCoverImg(String coverImg) {
                this.coverImg = coverImg;
            }
        }

        /**
         * Same field set as LatestBean; a change to one of these two shapes does not carry over to
         * the other.
         */
        public static class PdgBean {
            private String linkUrl;
            private String title;
            private String brief;
            private String coverImg;

            public String getLinkUrl() {
                return linkUrl;
            }

            public void setLinkUrl(String linkUrl) {
                this.linkUrl = linkUrl;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getBrief() {
                return brief;
            }

            public void setBrief(String brief) {
                this.brief = brief;
            }

            public String getCoverImg() {
                return coverImg;
            }

            public void setCoverImg(String coverImg) {
                this.coverImg = coverImg;
            }
        }

        /**
         * SlideshowBean keeps only coverImg, linkUrl and title, with no brief.
         */
        public static class SlideshowBean {
            private String coverImg;
            private String linkUrl;
            private String title;

            public String getCoverImg() {
                return coverImg;
            }

            public void setCoverImg(String coverImg) {
                this.coverImg = coverImg;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public void setLinkUrl(String linkUrl) {
                this.linkUrl = linkUrl;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * Carries the same three strings as SlideshowBean, declared in a different order; field
         * order has no effect on the getters.
         */
        public static class RecommendBean {
            private String coverImg;
            private String title;
            private String linkUrl;

            public String getCoverImg() {
                return coverImg;
            }

            public void setCoverImg(String coverImg) {
                this.coverImg = coverImg;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public void setLinkUrl(String linkUrl) {
                this.linkUrl = linkUrl;
            }
        }

        /**
         * RecordsBean is the only item type here that carries counts alongside the shared title,
         * linkUrl and coverImg.
         */
        public static class RecordsBean {
            private String coverImg;
            private String title;
            /**
             * pageview and likes are strings, so showing them needs no conversion, but sorting or
             * adding them needs parsing first; as text, "9" sorts after "10".
             */
            private String pageview;
            private String likes;
            private String linkUrl;

            public String getCoverImg() {
                return coverImg;
            }

            public void setCoverImg(String coverImg) {
                this.coverImg = coverImg;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getPageview() {
                return pageview;
            }

            public void setPageview(String pageview) {
                this.pageview = pageview;
            }

            public String getLikes() {
                return likes;
            }

            public void setLikes(String likes) {
                this.likes = likes;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public void setLinkUrl(String linkUrl) {
                this.linkUrl = linkUrl;
            }
        }
    }
}
