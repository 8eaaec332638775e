/*
 * Holds a response with an int flag, a msg string and a two-level list of DataBean timer entries.
 * Each DataBean keeps every value as a String, with plain accessors and no parsing or checks. That
 * includes its own flag, its on and off times, its open and close enable values and seven weekNum
 * fields.
 */
package com.mivoria.z1.database.entity;

import java.util.List;

public class TimeEntity {
    /**
     * An int here, while DataBean.flag is a String. The two are unrelated fields, read through
     * different getters.
     */
    private int flag;
    private String msg;
    /** The device's timer slots, in groups as SwitcherTimeActivity shows them. */
    private List<List<DataBean>> data;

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

    /**
     * Returns the stored outer list itself, so entry j of group i is getData().get(i).get(j). The
     * outer list, any inner list or any entry may be null if never set.
     */
    public List<List<DataBean>> getData() {
        return data;
    }

    public void setData(List<List<DataBean>> data) {
        this.data = data;
    }

    public static class DataBean {
        private String sid;
        private String id;
        /**
         * Kept as a String like the rest of this class, so callers parse it before any arithmetic.
         */
        private String restMin;
        private String flag;
        /**
         * timeOn and timeOff are plain strings; no format and no order between them is enforced
         * here.
         */
        private String timeOn;
        private String timeOff;
        private String openEnable;
        private String closeEnable;
        /**
         * Seven separate fields rather than a list, one for each weekNum index from 1 to 7. Code
         * that loops over them has to call each getter by name.
         */
        private String weekNum1;
        private String weekNum2;
        private String weekNum3;
        private String weekNum4;
        private String weekNum5;
        private String weekNum6;
        private String weekNum7;

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRestMin() {
            return restMin;
        }

        public void setRestMin(String restMin) {
            this.restMin = restMin;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getTimeOn() {
            return timeOn;
        }

        public void setTimeOn(String timeOn) {
            this.timeOn = timeOn;
        }

        public String getTimeOff() {
            return timeOff;
        }

        public void setTimeOff(String timeOff) {
            this.timeOff = timeOff;
        }

        public String getOpenEnable() {
            return openEnable;
        }

        public void setOpenEnable(String openEnable) {
            this.openEnable = openEnable;
        }

        public String getCloseEnable() {
            return closeEnable;
        }

        public void setCloseEnable(String closeEnable) {
            this.closeEnable = closeEnable;
        }

        public String getWeekNum1() {
            return weekNum1;
        }

        public void setWeekNum1(String weekNum1) {
            this.weekNum1 = weekNum1;
        }

        public String getWeekNum2() {
            return weekNum2;
        }

        public void setWeekNum2(String weekNum2) {
            this.weekNum2 = weekNum2;
        }

        public String getWeekNum3() {
            return weekNum3;
        }

        public void setWeekNum3(String weekNum3) {
            this.weekNum3 = weekNum3;
        }

        public String getWeekNum4() {
            return weekNum4;
        }

        public void setWeekNum4(String weekNum4) {
            this.weekNum4 = weekNum4;
        }

        public String getWeekNum5() {
            return weekNum5;
        }

        public void setWeekNum5(String weekNum5) {
            this.weekNum5 = weekNum5;
        }

        public String getWeekNum6() {
            return weekNum6;
        }

        public void setWeekNum6(String weekNum6) {
            this.weekNum6 = weekNum6;
        }

        public String getWeekNum7() {
            return weekNum7;
        }

        public void setWeekNum7(String weekNum7) {
            this.weekNum7 = weekNum7;
        }
    }
}
