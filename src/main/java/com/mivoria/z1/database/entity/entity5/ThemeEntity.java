/*
 * Wraps an int flag and one DataBean holding a list of code and icon string pairs, and unlike most
 * responses beside it there is no msg field.
 */
package com.mivoria.z1.database.entity.entity5;

import java.util.List;

public class ThemeEntity {
    /**
     * Defaults to 0 until set.
     */
    private int flag;
    private DataBean data;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<IconsBean> icons;

        public List<IconsBean> getIcons() {
            return icons;
        }

        public void setIcons(List<IconsBean> icons) {
            this.icons = icons;
        }

        /**
         * One code and icon pair, so finding the icon for a code means scanning the list, and
         * nothing here stops two entries from sharing a code.
         */
        public static class IconsBean {
            private String code;
            private String icon;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }
        }
    }
}
