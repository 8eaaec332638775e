/*
 * Holds a response with an int flag, a msg string and an ObjBean carrying loginName and id as
 * strings.
 */
package com.mivoria.z1.database.entity;

public class RegisterEntity {
    private int flag;
    private String msg;
    /**
     * Null until set. The getter returns this same ObjBean, so changes made through it persist
     * here.
     */
    private ObjBean obj;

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

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean {
        private String loginName;
        private String id;

        public String getLoginName() {
            return loginName;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
