/*
 * Mirrors the server's answer for a page of device log entries: a flag and message about the
 * request, and a data part holding the records and a total. Each record carries an id, a title and
 * its creation date as text.
 */
package com.mivoria.z1.mine.mydevice;

import java.util.List;

/**
 * No parsing or checks happen here; fields that are never set stay 0 or null.
 */
public class DeviceLogEntity {
    private int flag;
    private DataBean data;
    private String msg;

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

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class DataBean {
        private List<RecordsBean> records;
        /**
         * Kept as received; nothing here ties total to the size of records.
         */
        private int total;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public static class RecordsBean {
            /**
             * Stored as text; no date parsing is done here.
             */
            private String createDate;
            private String title;
            private String id;

            public String getCreateDate() {
                return createDate;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }
    }
}
