/*
 * Carries a flag, a message and one DataBean holding a page count and a list of RecordsBean
 * entries. Each RecordsBean describes one message record with sender and message type codes, a
 * creation time, content and sender details. All members are stored and returned unchanged through
 * getters and setters. No paging logic or ordering is applied here.
 */
package com.mivoria.z1.database.entity.entity4;

import java.util.List;

public class VoiceChatEntity {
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
         * pages is an int that defaults to 0. Nothing here relates it to the size of records, so
         * callers must not assume one follows from the other.
         */
        private int pages;
        private List<RecordsBean> records;

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        public static class RecordsBean {
            /**
             * senderType and messageType are ints that default to 0 when absent, so a 0 cannot be
             * told apart from a missing value.
             */
            private int senderType;
            /**
             * createDate is a long, wide enough for values beyond the int range, and this class
             * applies no conversion to it.
             */
            private long createDate;
            /**
             * content is a plain String, and nothing here handles it differently by messageType.
             */
            private String content;
            private int messageType;
            private String ziId;
            private String userId;
            private String avatar;
            private String name;

            public int getSenderType() {
                return senderType;
            }

            public void setSenderType(int senderType) {
                this.senderType = senderType;
            }

            public long getCreateDate() {
                return createDate;
            }

            public void setCreateDate(long createDate) {
                this.createDate = createDate;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getMessageType() {
                return messageType;
            }

            public void setMessageType(int messageType) {
                this.messageType = messageType;
            }

            public String getZiId() {
                return ziId;
            }

            public void setZiId(String ziId) {
                this.ziId = ziId;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
