/*
 * Holds only a list of ObjBean pairs, each a count and a device type. Unlike the response holders
 * beside it, it has no flag or message fields.
 */
package com.mivoria.z1.database.entity.entity4;

import java.util.List;

public class NewLogNumEntity {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public void setObj(List<ObjBean> obj) {
        this.obj = obj;
    }

    public static class ObjBean {
        /**
         * count is a String, so any numeric use requires the caller to parse it and handle null.
         */
        private String count;
        private String deviceType;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }
    }
}
