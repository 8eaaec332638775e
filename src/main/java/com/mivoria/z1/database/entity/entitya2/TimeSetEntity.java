/*
 * Holds a request result as an int flag, a String msg and two separate lists: obj of ObjEntity and
 * data of DataBean, both serializable. The two nested types share many fields, including
 * modelName, modelType, modelId, id, userId, onceFlag, openFlag, execTime and the seven weekNum
 * strings. Nothing copies values between them, so reading one list tells you nothing about the
 * other. Every method is a plain accessor, nothing is validated or derived, and each list is
 * stored and returned by reference.
 */
package com.mivoria.z1.database.entity.entitya2;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding, removing
 * or retyping a field makes streams written before the change unreadable.
 */
public class TimeSetEntity implements Serializable {
    private int flag;
    private String msg;
    /**
     * obj and data are independent: either, both or neither may be set. Both start as null rather
     * than as empty lists.
     */
    private List<ObjEntity> obj;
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

    public List<ObjEntity> getObj() {
        return obj;
    }

    public void setObj(List<ObjEntity> obj) {
        this.obj = obj;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * ObjEntity must be Serializable because its instances sit in obj. A non-serializable element
     * there would make writing the outer object throw NotSerializableException.
     */
    public static class ObjEntity implements Serializable {
        /**
         * execTime is a String, so any time arithmetic or comparison needs parsing by the reader,
         * and null is possible.
         */
        private String execTime;
        /**
         * openFlag and onceFlag are primitive ints. A record never given them reads 0 for both,
         * which cannot be told apart from an explicit 0.
         */
        private int openFlag;
        private String modelType;
        private int onceFlag;
        /**
         * The seven weekNum fields are independent Strings, each with its own accessor pair and no
         * array behind them. Code that walks all seven must call each getter by name, and any one
         * may be null.
         */
        private String weekNum1;
        private String weekNum2;
        private String weekNum3;
        private String weekNum4;
        private String weekNum5;
        private String weekNum6;
        private String weekNum7;
        /**
         * id, userId and modelId are separate Strings. Nothing here checks that they refer to
         * anything or that they differ from each other.
         */
        private String id;
        private String modelName;
        private String userId;
        private String modelId;

        /**
         * Each getter returns the stored value itself, and no default is substituted when it is
         * null.
         */
        public String getExecTime() {
            return execTime;
        }

        public void setExecTime(String execTime) {
            this.execTime = execTime;
        }

        public int getOpenFlag() {
            return openFlag;
        }

        public void setOpenFlag(int openFlag) {
            this.openFlag = openFlag;
        }

        public String getModelType() {
            return modelType;
        }

        public void setModelType(String modelType) {
            this.modelType = modelType;
        }

        public int getOnceFlag() {
            return onceFlag;
        }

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

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getModelId() {
            return modelId;
        }

        public void setModelId(String modelId) {
            this.modelId = modelId;
        }
    }

    /**
     * DataBean has every field of ObjEntity and adds device, group, address and display fields. It
     * is still a separate type, so an ObjEntity cannot be cast to it or from it.
     */
    public static class DataBean implements Serializable {
        private String modelName;
        private String modelType;
        private String modelId;
        private String id;
        /**
         * houseId exists only here and not in ObjEntity, so rows read from obj carry no such
         * value.
         */
        private String houseId;
        private String userId;
        /**
         * onceFlag, basicSwitch, openFlag, showFlag and remainTime are the only primitive ints and
         * default to 0. Every other field is a String defaulting to null, so the two groups signal
         * an unset value differently.
         */
        private int onceFlag;
        private String weekNum1;
        private String weekNum2;
        private String weekNum3;
        private String weekNum4;
        private String weekNum5;
        private String weekNum6;
        private String weekNum7;
        private int basicSwitch;
        private int openFlag;
        private String execTime;
        /**
         * icon is held only as a String, and no lookup happens here.
         */
        private String icon;
        private String addressId;
        /**
         * name is distinct from modelName, ziName and groupName. Each has its own accessor, and
         * none falls back to another when null.
         */
        private String name;
        private String oper;
        /**
         * sort is a String, so comparing it as text puts "10" before "9". Parse it first if a
         * numeric order is wanted.
         */
        private String sort;
        /**
         * subTypeClass sits beside subType and deviceType as its own String, and setting one never
         * changes the others.
         */
        private String subTypeClass;
        private String deviceModel;
        private String deviceType;
        private String ziId;
        private String code;
        /**
         * execType is a String kept separate from execTime and timerType. The class does not
         * relate them, so any rule between them belongs to the code that fills or reads the row.
         */
        private String execType;
        /**
         * ziName and ziId, like groupName and groupId, are stored separately with no check that a
         * name matches its id.
         */
        private String ziName;
        private String groupName;
        private String groupId;
        /**
         * address and addressId are separate Strings, so updating one leaves the other unchanged.
         */
        private String address;
        private String subType;
        private int showFlag;
        /**
         * deviceId and gatewayDesc are plain Strings with no link between them or to ziId.
         */
        private String deviceId;
        private String gatewayDesc;
        private String cmdType;
        /**
         * remainTime has no unit or range enforced, so a negative value is stored as given.
         */
        private int remainTime;
        /**
         * timerType, like cmdType above it, is a String, so the type system puts no limit on its
         * values.
         */
        private String timerType;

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

        public int getOnceFlag() {
            return onceFlag;
        }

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

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getAddressId() {
            return addressId;
        }

        public void setAddressId(String addressId) {
            this.addressId = addressId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getOper() {
            return oper;
        }

        public void setOper(String oper) {
            this.oper = oper;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public String getSubTypeClass() {
            return subTypeClass;
        }

        public void setSubTypeClass(String subTypeClass) {
            this.subTypeClass = subTypeClass;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getZiId() {
            return ziId;
        }

        public void setZiId(String ziId) {
            this.ziId = ziId;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getExecType() {
            return execType;
        }

        public void setExecType(String execType) {
            this.execType = execType;
        }

        public String getZiName() {
            return ziName;
        }

        public void setZiName(String ziName) {
            this.ziName = ziName;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getSubType() {
            return subType;
        }

        public void setSubType(String subType) {
            this.subType = subType;
        }

        public int getShowFlag() {
            return showFlag;
        }

        public void setShowFlag(int showFlag) {
            this.showFlag = showFlag;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getGatewayDesc() {
            return gatewayDesc;
        }

        public void setGatewayDesc(String gatewayDesc) {
            this.gatewayDesc = gatewayDesc;
        }

        public String getCmdType() {
            return cmdType;
        }

        public void setCmdType(String cmdType) {
            this.cmdType = cmdType;
        }

        public int getRemainTime() {
            return remainTime;
        }

        public void setRemainTime(int remainTime) {
            this.remainTime = remainTime;
        }

        public String getTimerType() {
            return timerType;
        }

        public void setTimerType(String timerType) {
            this.timerType = timerType;
        }
    }
}
