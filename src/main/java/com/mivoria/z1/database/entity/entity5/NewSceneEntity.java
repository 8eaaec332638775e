/*
 * Wraps a response holding an int flag, a message and a list of entries, where each entry holds
 * its own fields plus a list of sub-entries. An entry carries identity strings (id, modelId,
 * houseId, userId), display strings (modelName, icon, modeAlias), three int flags, an execTime
 * string and seven separate weekNum strings. The sub-entries repeat seven of the entry's own field
 * names as independent values. All accessors are plain, and nothing is copied, checked or derived.
 */
package com.mivoria.z1.database.entity.entity5;

import java.util.List;

public class NewSceneEntity {
    /**
     * Defaults to 0 until set, and the class gives no value a meaning.
     */
    private int flag;
    private String msg;
    /**
     * Null until setData is called, and the getter returns the same list, so sorting or filtering
     * it in place changes this object.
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
        /**
         * Null until set, so loops over it need a guard.
         */
        private List<ModeExecsBean> modeExecs;
        private String modelName;
        /**
         * modelType, modelId and id are separate strings, and no field here is derived from
         * another.
         */
        private String modelType;
        private String modelId;
        private String id;
        private String houseId;
        private String userId;
        private String icon;
        /**
         * basicSwitch, openFlag and onceFlag are ints that default to 0 until set, while the
         * String fields around them default to null, so an unset value and an explicit 0 look the
         * same here.
         */
        private int basicSwitch;
        private int openFlag;
        /**
         * Held as text, and this class does not parse or check its format.
         */
        private String execTime;
        private int onceFlag;
        /**
         * Seven separate fields rather than an array, so code that handles all of them must call
         * each getter in turn from weekNum1 through weekNum7, with no indexed access.
         */
        private String weekNum1;
        private String weekNum2;
        private String weekNum3;
        private String weekNum4;
        private String weekNum5;
        private String weekNum6;
        private String weekNum7;
        /**
         * modeAlias, execType, gatewayAddressName, gatewayName, name, groupId and ziId also appear
         * on ModeExecsBean, but the two levels are not linked, so setting one never updates the
         * other.
         */
        private String modeAlias;
        private String execType;
        private String gatewayAddressName;
        private String gatewayName;
        private String name;
        private String groupId;
        private String ziId;

        /**
         * Returns the stored list directly, so changes made through it apply to this entry.
         */
        public List<ModeExecsBean> getModeExecs() {
            return modeExecs;
        }

        /**
         * Keeps the caller's reference rather than a copy.
         */
        public void setModeExecs(List<ModeExecsBean> modeExecs) {
            this.modeExecs = modeExecs;
        }

        public String getModelName() {
            return modelName;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }

        public String getModelType() {
            return modelType;
        }

        public void setModelType(String modelType) {
            this.modelType = modelType;
        }

        public String getModelId() {
            return modelId;
        }

        public void setModelId(String modelId) {
            this.modelId = modelId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getHouseId() {
            return houseId;
        }

        public void setHouseId(String houseId) {
            this.houseId = houseId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getBasicSwitch() {
            return basicSwitch;
        }

        public void setBasicSwitch(int basicSwitch) {
            this.basicSwitch = basicSwitch;
        }

        public int getOpenFlag() {
            return openFlag;
        }

        public void setOpenFlag(int openFlag) {
            this.openFlag = openFlag;
        }

        public String getExecTime() {
            return execTime;
        }

        public void setExecTime(String execTime) {
            this.execTime = execTime;
        }

        public int getOnceFlag() {
            return onceFlag;
        }

        /**
         * Takes any int, and the class does not limit it to 0 and 1.
         */
        public void setOnceFlag(int onceFlag) {
            this.onceFlag = onceFlag;
        }

        public String getWeekNum1() {
            return weekNum1;
        }

        public void setWeekNum1(String weekNum1) {
            this.weekNum1 = weekNum1;
        }

        public String getWeekNum2() {
            return weekNum2;
        }

        public void setWeekNum2(String weekNum2) {
            this.weekNum2 = weekNum2;
        }

        public String getWeekNum3() {
            return weekNum3;
        }

        public void setWeekNum3(String weekNum3) {
            this.weekNum3 = weekNum3;
        }

        public String getWeekNum4() {
            return weekNum4;
        }

        public void setWeekNum4(String weekNum4) {
            this.weekNum4 = weekNum4;
        }

        public String getWeekNum5() {
            return weekNum5;
        }

        public void setWeekNum5(String weekNum5) {
            this.weekNum5 = weekNum5;
        }

        public String getWeekNum6() {
            return weekNum6;
        }

        public void setWeekNum6(String weekNum6) {
            this.weekNum6 = weekNum6;
        }

        public String getWeekNum7() {
            return weekNum7;
        }

        public void setWeekNum7(String weekNum7) {
            this.weekNum7 = weekNum7;
        }

        public String getModeAlias() {
            return modeAlias;
        }

        public void setModeAlias(String modeAlias) {
            this.modeAlias = modeAlias;
        }

        public String getExecType() {
            return execType;
        }

        public void setExecType(String execType) {
            this.execType = execType;
        }

        public String getGatewayAddressName() {
            return gatewayAddressName;
        }

        public void setGatewayAddressName(String gatewayAddressName) {
            this.gatewayAddressName = gatewayAddressName;
        }

        public String getGatewayName() {
            return gatewayName;
        }

        public void setGatewayName(String gatewayName) {
            this.gatewayName = gatewayName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getZiId() {
            return ziId;
        }

        public void setZiId(String ziId) {
            this.ziId = ziId;
        }

        /**
         * Holds the same seven field names as the trailing fields of DataBean but as its own
         * object, so copying between them means calling each setter by hand.
         */
        public static class ModeExecsBean {
            private String name;
            /**
             * execType is text here, as it is on DataBean and in NewModelSetEntity.
             */
            private String execType;
            private String gatewayAddressName;
            private String groupId;
            private String gatewayName;
            private String modeAlias;
            /**
             * ziId here is a single string, and unlike the group entry in NewModelSetEntity there
             * is no ziIds list beside it.
             */
            private String ziId;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getExecType() {
                return execType;
            }

            public void setExecType(String execType) {
                this.execType = execType;
            }

            public String getGatewayAddressName() {
                return gatewayAddressName;
            }

            public void setGatewayAddressName(String gatewayAddressName) {
                this.gatewayAddressName = gatewayAddressName;
            }

            public String getGroupId() {
                return groupId;
            }

            public void setGroupId(String groupId) {
                this.groupId = groupId;
            }

            public String getGatewayName() {
                return gatewayName;
            }

            public void setGatewayName(String gatewayName) {
                this.gatewayName = gatewayName;
            }

            public String getModeAlias() {
                return modeAlias;
            }

            public void setModeAlias(String modeAlias) {
                this.modeAlias = modeAlias;
            }

            public String getZiId() {
                return ziId;
            }

            public void setZiId(String ziId) {
                this.ziId = ziId;
            }
        }
    }
}
