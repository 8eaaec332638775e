/*
 * Holds a result made of an int flag, a message and one DataBean that holds a page of log records
 * plus a page count. Each record is a time, id and text string, and nothing here sorts them, so
 * the order is whatever the setter received.
 */
package com.mivoria.z1.database.entity.entity5;

import java.util.List;

public class LockLogEntity {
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
         * pages is a primitive int, so it reads 0 when never set, which looks the same as a result
         * with no pages.
         */
        private int pages;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public static class RecordsBean {
            /**
             * time is a String, so ordering records by it gives plain text order unless a caller
             * parses it.
             */
            private String time;
            private String id;
            private String text;

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }
    }
}
