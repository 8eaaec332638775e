/*
 * Holds a decoded response: an int flag, a msg string and a DataBean payload. The payload carries
 * two strings, an int price and a list of PackageRegionsBean entries, each with an id, a discount
 * and a max. Every member is a plain field with a getter and setter and no checks, so whatever the
 * parser or caller sets is kept as given.
 */
package com.mivoria.z1.database.entity;

import java.util.List;

public class MessageEntity {
    /**
     * Stays null until setData is called. getData hands back this same instance, so edits made
     * through it change this object.
     */
    private DataBean data;
    /**
     * Defaults to 0 when never set, since it is a primitive int.
     */
    private int flag;
    private String msg;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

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

    public static class DataBean {
        /**
         * Kept as a String rather than a number, so callers parse it before any arithmetic;
         * freeSmsSurplus is stored the same way.
         */
        private String smsSurplus;
        private String freeSmsSurplus;
        /**
         * Stored and returned by reference without a copy, so later changes to the passed list
         * show here; it is null if never set.
         */
        private List<PackageRegionsBean> packageRegions;
        private int price;

        public String getSmsSurplus() {
            return smsSurplus;
        }

        public void setSmsSurplus(String smsSurplus) {
            this.smsSurplus = smsSurplus;
        }

        public String getFreeSmsSurplus() {
            return freeSmsSurplus;
        }

        public void setFreeSmsSurplus(String freeSmsSurplus) {
            this.freeSmsSurplus = freeSmsSurplus;
        }

        public List<PackageRegionsBean> getPackageRegions() {
            return packageRegions;
        }

        public void setPackageRegions(List<PackageRegionsBean> packageRegions) {
            this.packageRegions = packageRegions;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public static class PackageRegionsBean {
            private String id;
            private int discount;
            private int max;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public int getDiscount() {
                return discount;
            }

            public void setDiscount(int discount) {
                this.discount = discount;
            }

            public int getMax() {
                return max;
            }

            public void setMax(int max) {
                this.max = max;
            }
        }
    }
}
