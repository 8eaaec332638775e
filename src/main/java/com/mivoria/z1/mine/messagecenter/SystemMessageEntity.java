/*
 * Maps the JSON reply of the system message list, which MssageCenterActivity parses with fastjson.
 * The reply has a flag, an error text and an obj that wraps the list of messages.
 */
package com.mivoria.z1.mine.messagecenter;

import java.util.List;

public class SystemMessageEntity {
    /**
     * MssageCenterActivity treats 1 as success; for any other value it shows msg in a toast.
     */
    private int flag;
    private String msg;
    /**
     * This may be null, and so may its list; MssageCenterActivity checks both before copying rows.
     */
    private ObjEntity obj;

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

    public ObjEntity getObj() {
        return obj;
    }

    public void setObj(ObjEntity obj) {
        this.obj = obj;
    }

    public static class ObjEntity {
        private List<ListEntity> list;

        public List<ListEntity> getList() {
            return list;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        public static class ListEntity {
            /**
             * Four fields are sent to MessageDetailActivity: msgType as "name", msgInfo as "msg",
             * createDate as "data" and id as "id".
             */
            private String msgType;
            private String createDate;
            private String msgInfo;
            private String viewFlag;
            private String id;

            public String getMsgType() {
                return msgType;
            }

            public void setMsgType(String msgType) {
                this.msgType = msgType;
            }

            public String getCreateDate() {
                return createDate;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }

            public String getMsgInfo() {
                return msgInfo;
            }

            public void setMsgInfo(String msgInfo) {
                this.msgInfo = msgInfo;
            }

            public String getViewFlag() {
                return viewFlag;
            }

            public void setViewFlag(String viewFlag) {
                this.viewFlag = viewFlag;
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
