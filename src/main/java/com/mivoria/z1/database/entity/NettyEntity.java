/*
 * Carries one message made of many optional device fields, nearly all kept as strings, plus a
 * ContextBean that nests a LastInfoBean. Every member is a plain field with a getter and setter
 * and no checks, so any field not set stays null, or 0 for the int senderType. Several names
 * appear at more than one level: macId, ziId and deviceType here and in ContextBean, and openFlag,
 * speed, model and temp here and in LastInfoBean. Each level holds its own value, and setting one
 * never changes the other.
 */
package com.mivoria.z1.database.entity;

import java.util.List;

public class NettyEntity {
    /**
     * Independent of ContextBean.macId; reading one never falls back to the other.
     */
    private String macId;
    private String countNum;
    private String loadNum;
    private String voice;
    private String reply;
    private String exceptionType;
    private String cmdType;
    private String deviceVersion;
    /**
     * Null until setContext is called. The getter returns the same instance, so nested edits show
     * through this object.
     */
    private ContextBean context;
    /**
     * Exposed as getSwitch and setSwitch. Since switch is a Java keyword it cannot name a field,
     * so the property name seen through the accessors differs from the field name aSwitch.
     */
    private String aSwitch;
    /**
     * Kept as a String like the other control values here, so callers parse it before comparing or
     * adjusting it as a number.
     */
    private String temp;
    private String model;
    private String speed;
    private String deviceType;
    /**
     * Separate from LastInfoBean.openFlag; the two may hold different values at the same time.
     */
    private String openFlag;
    private String infrared;
    private String screen;
    private String sleep;
    /**
     * Separate from ContextBean.ziId; both may be set at once and may differ.
     */
    private String ziId;
    /**
     * A single String even though the name is plural; any splitting into separate ids is left to
     * the caller.
     */
    private String deviceIds;
    private String brightness;
    private String addressId;
    private String detailType;
    /**
     * The only field the one-argument constructor fills; all the others start null.
     */
    private String authInfrared;
    /**
     * type and detailType are independent strings, and nothing here ties one to the other.
     */
    private String type;
    /**
     * Stored and returned by reference, so later changes to the passed list appear here; null
     * until set.
     */
    private List<String> cmds;
    private String airdrying;
    private String anion;
    private String disinfect;
    private String light;
    private String stoving;
    private String travelControl;

    /**
     * Leaves every field null, so callers or frameworks fill it through the setters.
     */
    public NettyEntity() {
    }

    /**
     * Sets only authInfrared; every other field still needs its own setter.
     */
    public NettyEntity(String authInfrared) {
        this.authInfrared = authInfrared;
    }

    public String getMacId() {
        return macId;
    }

    public void setMacId(String macId) {
        this.macId = macId;
    }

    public String getCountNum() {
        return countNum;
    }

    public void setCountNum(String countNum) {
        this.countNum = countNum;
    }

    public String getLoadNum() {
        return loadNum;
    }

    public void setLoadNum(String loadNum) {
        this.loadNum = loadNum;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getExceptionType() {
        return exceptionType;
    }

    public void setExceptionType(String exceptionType) {
        this.exceptionType = exceptionType;
    }

    public String getCmdType() {
        return cmdType;
    }

    public void setCmdType(String cmdType) {
        this.cmdType = cmdType;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public ContextBean getContext() {
        return context;
    }

    public void setContext(ContextBean context) {
        this.context = context;
    }

    public String getSwitch() {
        return aSwitch;
    }

    public void setSwitch(String aSwitch) {
        this.aSwitch = aSwitch;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(String openFlag) {
        this.openFlag = openFlag;
    }

    public String getInfrared() {
        return infrared;
    }

    public void setInfrared(String infrared) {
        this.infrared = infrared;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getSleep() {
        return sleep;
    }

    public void setSleep(String sleep) {
        this.sleep = sleep;
    }

    public String getZiId() {
        return ziId;
    }

    public void setZiId(String ziId) {
        this.ziId = ziId;
    }

    public String getDeviceIds() {
        return deviceIds;
    }

    public void setDeviceIds(String deviceIds) {
        this.deviceIds = deviceIds;
    }

    public String getBrightness() {
        return brightness;
    }

    public void setBrightness(String brightness) {
        this.brightness = brightness;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getDetailType() {
        return detailType;
    }

    public void setDetailType(String detailType) {
        this.detailType = detailType;
    }

    public String getAuthInfrared() {
        return authInfrared;
    }

    public void setAuthInfrared(String authInfrared) {
        this.authInfrared = authInfrared;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getCmds() {
        return cmds;
    }

    public void setCmds(List<String> cmds) {
        this.cmds = cmds;
    }

    public String getAirdrying() {
        return airdrying;
    }

    public void setAirdrying(String airdrying) {
        this.airdrying = airdrying;
    }

    public String getAnion() {
        return anion;
    }

    public void setAnion(String anion) {
        this.anion = anion;
    }

    public String getDisinfect() {
        return disinfect;
    }

    public void setDisinfect(String disinfect) {
        this.disinfect = disinfect;
    }

    public String getLight() {
        return light;
    }

    public void setLight(String light) {
        this.light = light;
    }

    public String getStoving() {
        return stoving;
    }

    public void setStoving(String stoving) {
        this.stoving = stoving;
    }

    public String getTravelControl() {
        return travelControl;
    }

    public void setTravelControl(String travelControl) {
        this.travelControl = travelControl;
    }

    /**
     * A static nested class, so it can be built without an outer NettyEntity and holds no link
     * back to one.
     */
    public static class ContextBean {
        private String houseId;
        private String content;
        /**
         * The only int field in this tree, so it reads 0 rather than null when never set, and an
         * explicit 0 cannot be told apart from an absent value.
         */
        private int senderType;
        private String ziId;
        private String deviceType;
        private String deviceId;
        /**
         * Null until set. LastInfoBean repeats openFlag, speed, model and temp, but those values
         * are separate from the top-level fields of the same names.
         */
        private LastInfoBean lastInfo;
        private String macId;
        /**
         * A String, not a boolean, so no true or false conversion happens here.
         */
        private String isOnline;

        public String getHouseId() {
            return houseId;
        }

        public void setHouseId(String houseId) {
            this.houseId = houseId;
        }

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

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public LastInfoBean getLastInfo() {
            return lastInfo;
        }

        public void setLastInfo(LastInfoBean lastInfo) {
            this.lastInfo = lastInfo;
        }

        public String getMacId() {
            return macId;
        }

        public void setMacId(String macId) {
            this.macId = macId;
        }

        public String getIsOnline() {
            return isOnline;
        }

        public void setIsOnline(String isOnline) {
            this.isOnline = isOnline;
        }

        /**
         * Four string fields with plain accessors; like the rest of this tree it does no parsing
         * or range checks.
         */
        public static class LastInfoBean {
            private String openFlag;
            private String speed;
            private String model;
            private String temp;

            public String getOpenFlag() {
                return openFlag;
            }

            public void setOpenFlag(String openFlag) {
                this.openFlag = openFlag;
            }

            public String getSpeed() {
                return speed;
            }

            public void setSpeed(String speed) {
                this.speed = speed;
            }

            public String getModel() {
                return model;
            }

            public void setModel(String model) {
                this.model = model;
            }

            public String getTemp() {
                return temp;
            }

            public void setTemp(String temp) {
                this.temp = temp;
            }
        }
    }
}
