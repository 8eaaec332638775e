/*
 * Holds an int flag, a String msg and one ObjBean that carries its own int flag plus a modelName.
 */
package com.mivoria.z1.database.entity.entitya2;

public class ModelOpenEntity {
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
         * This inner flag is separate from the outer one, so calling getFlag on the wrong level
         * gives a different value. Both default to 0.
         */
        private int flag;
        private String modelName;

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public String getModelName() {
            return modelName;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }
    }
}
