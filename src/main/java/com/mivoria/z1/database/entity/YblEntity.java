/*
 * Mutable serializable record for a ybl entry, made of scalar string attributes, one ContextBean
 * holding a value and a code, and a list of LightsBean items. Identity rests on yblId alone:
 * equals and hashCode ignore every other field. Two objects with the same yblId therefore count as
 * the same entry in sets and map keys, even when everything else differs. Serializable is declared
 * on the outer type and on both nested types so the whole graph can be written, provided the List
 * stored in lights is itself serializable.
 */
package com.mivoria.z1.database.entity;

import java.io.Serializable;
import java.util.List;

public class YblEntity implements Serializable {
    private String yblType;
    private ContextBean context;
    /**
     * Set independently of lightCount, since nothing here keeps lightCount equal to lights.size();
     * a caller that changes one has to set the other itself if the two are to agree.
     */
    private List<LightsBean> lights;
    /**
     * Primitive int, so it reads 0 when never set, and an unset count cannot be told apart from an
     * explicit 0.
     */
    private int lightCount;
    private String yblLabel;
    private String subType;
    private String yblId;
    private String dimmingType;
    private String relatedId;
    private String deviceId;
    private String key;
    /**
     * Kept as a String, unlike the int lightCount, so any numeric use needs parsing by the caller.
     */
    private String deviceCount;
    private String order;
    private String tmpId;
    private String deviceName;
    private String code;
    private String addressNo;

    public String getYblType() {
        return yblType;
    }

    public void setYblType(String yblType) {
        this.yblType = yblType;
    }

    public ContextBean getContext() {
        return context;
    }

    public void setContext(ContextBean context) {
        this.context = context;
    }

    public List<LightsBean> getLights() {
        return lights;
    }

    public void setLights(List<LightsBean> lights) {
        this.lights = lights;
    }

    public int getLightCount() {
        return lightCount;
    }

    public void setLightCount(int lightCount) {
        this.lightCount = lightCount;
    }

    public String getYblLabel() {
        return yblLabel;
    }

    public void setYblLabel(String yblLabel) {
        this.yblLabel = yblLabel;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getYblId() {
        return yblId;
    }

    public void setYblId(String yblId) {
        this.yblId = yblId;
    }

    public String getDimmingType() {
        return dimmingType;
    }

    public void setDimmingType(String dimmingType) {
        this.dimmingType = dimmingType;
    }

    public String getRelatedId() {
        return relatedId;
    }

    public void setRelatedId(String relatedId) {
        this.relatedId = relatedId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(String deviceCount) {
        this.deviceCount = deviceCount;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getTmpId() {
        return tmpId;
    }

    public void setTmpId(String tmpId) {
        this.tmpId = tmpId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAddressNo() {
        return addressNo;
    }

    public void setAddressNo(String addressNo) {
        this.addressNo = addressNo;
    }

    /**
     * Equality uses only yblId: the same instance is equal, an object that is not a YblEntity is
     * not, and otherwise the ids are compared with null matching null. Example: two entries with
     * yblId "7" but different deviceName values are equal, and two entries whose yblId is null are
     * also equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false without a separate null
        // check.
        if (!(o instanceof YblEntity)) {
            return false;
        }
        String otherId = ((YblEntity) o).yblId;
        return yblId == null ? otherId == null : yblId.equals(otherId);
    }

    /**
     * The hash matches equals by using only yblId, with 0 for null. Changing yblId while the
     * object sits in a HashSet or serves as a HashMap key leaves it filed under the old hash, so
     * set yblId before inserting.
     */
    @Override
    public int hashCode() {
        return yblId == null ? 0 : yblId.hashCode();
    }

    /**
     * One entry in lights. lightType is an int that defaults to 0, while the other fields are
     * strings that default to null. Its deviceName and subType are stored apart from the outer
     * fields of the same names.
     */
    public static class LightsBean implements Serializable {
        private String addressId;
        private int lightType;
        private String deviceName;
        private String subType;

        public String getAddressId() {
            return addressId;
        }

        public void setAddressId(String addressId) {
            this.addressId = addressId;
        }

        public int getLightType() {
            return lightType;
        }

        public void setLightType(int lightType) {
            this.lightType = lightType;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getSubType() {
            return subType;
        }

        public void setSubType(String subType) {
            this.subType = subType;
        }
    }

    /**
     * The single value/code pair held in context. Its code is distinct from the outer entity's
     * code field.
     */
    public static class ContextBean implements Serializable {
        private String value;
        private String code;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
