/*
 * Holds a flag, a message and a list of DataBean entries, each with a login name, a user id, an id
 * and an int isOwner. The accessors store and return fields unchanged.
 */
package com.mivoria.z1.database.entity.entity4;

import java.util.List;

public class HomeGroupEntity {
    private int flag;
    private String msg;
    /**
     * The list is null until set, and the setter keeps the given list reference rather than
     * copying it.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String loginName;
        private String userId;
        /**
         * isOwner is an int, not a boolean, and its accessors are getIsOwner/setIsOwner, so
         * callers compare numbers; it defaults to 0 when never set.
         */
        private int isOwner;
        private String id;

        public String getLoginName() {
            return loginName;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public int getIsOwner() {
            return isOwner;
        }

        public void setIsOwner(int isOwner) {
            this.isOwner = isOwner;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
