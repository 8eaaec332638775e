/*
 * Holds an int flag, a msg string and a DataBean describing one panel model by id, modelType and
 * modelName. flag reads 0 when never set, and data is null until assigned, so null-check it before
 * reading.
 */
package com.mivoria.z1.database.entity.entity4;

public class AddPanelModelEntity {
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

    /**
     * All three fields are strings that default to null, and nothing ties modelType to modelName.
     */
    public static class DataBean {
        private String modelType;
        private String id;
        private String modelName;

        public String getModelType() {
            return modelType;
        }

        public void setModelType(String modelType) {
            this.modelType = modelType;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getModelName() {
            return modelName;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }
    }
}
