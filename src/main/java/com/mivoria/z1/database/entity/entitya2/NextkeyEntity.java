/*
 * Holds an int flag, a String msg and one ObjBean with two strings, next_cmp_key and rid.
 */
package com.mivoria.z1.database.entity.entitya2;

public class NextkeyEntity {
    private ObjBean obj;
    private int flag;
    private String msg;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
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

    public static class ObjBean {
        /**
         * The field and its accessors keep the underscore form. Renaming either changes the
         * property name that getter-based code sees.
         */
        private String next_cmp_key;
        private String rid;

        public String getNext_cmp_key() {
            return next_cmp_key;
        }

        public void setNext_cmp_key(String next_cmp_key) {
            this.next_cmp_key = next_cmp_key;
        }

        public String getRid() {
            return rid;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }
    }
}
