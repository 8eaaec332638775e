/*
 * Holds a chat reply in three levels. The outer level has a flag and a message. A DataBean has the
 * message list, sessionContext and currentId, and each MessagesBean item carries content,
 * senderType, ziId and addition. All are plain fields with getters and setters; lists are kept by
 * reference and strings as given.
 */
package com.mivoria.z1.database.entity;

import java.util.List;

public class ChatReplyEntity {
    private DataBean data;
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
         * Null until set; setMessages stores the caller's list itself, so later changes to it show
         * through getMessages.
         */
        private List<MessagesBean> messages;
        private String sessionContext;
        private String currentId;

        public List<MessagesBean> getMessages() {
            return messages;
        }

        public void setMessages(List<MessagesBean> messages) {
            this.messages = messages;
        }

        public String getSessionContext() {
            return sessionContext;
        }

        public void setSessionContext(String sessionContext) {
            this.sessionContext = sessionContext;
        }

        public String getCurrentId() {
            return currentId;
        }

        public void setCurrentId(String currentId) {
            this.currentId = currentId;
        }

        /**
         * Static and nested two levels deep, so it can be built as
         * ChatReplyEntity.DataBean.MessagesBean without outer instances.
         */
        public static class MessagesBean {
            private String content;
            /**
             * Primitive int, 0 when the value was never set.
             */
            private int senderType;
            private String ziId;
            /**
             * A raw String here; this class parses it into nothing else.
             */
            private String addition;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getSenderType() {
                return senderType;
            }

            public void setSenderType(int senderType) {
                this.senderType = senderType;
            }

            public String getZiId() {
                return ziId;
            }

            public void setZiId(String ziId) {
                this.ziId = ziId;
            }

            public String getAddition() {
                return addition;
            }

            public void setAddition(String addition) {
                this.addition = addition;
            }
        }
    }
}
