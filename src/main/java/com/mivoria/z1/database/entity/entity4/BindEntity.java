/*
 * Holds an int flag, a msg string and an ObjBean that sorts devices into three lists. aloneDevices
 * entries carry only a ziId; onlineDevices entries carry an address, version, name, standard code
 * and connect flag; each bindDevices entry pairs one online device with one alone device. The
 * paired entries use their own nested types, OnlineDeviceBean and AloneDeviceBean, whose fields
 * mirror OnlineDevicesBean and AloneDevicesBean but share no type with them, so moving values
 * between lists means copying field by field. Nothing here keeps the lists consistent with one
 * another, so the same ziId can appear in several of them.
 */
package com.mivoria.z1.database.entity.entity4;

import java.util.List;

public class BindEntity {
    /**
     * Primitive int, so it reads 0 when never set.
     */
    private int flag;
    private String msg;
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
        /**
         * Any of the three lists stays null if never set, so test for null before iterating. An
         * empty list and a null list are different states.
         */
        private List<AloneDevicesBean> aloneDevices;
        private List<OnlineDevicesBean> onlineDevices;
        /**
         * Each entry holds one online half and one alone half, and either half may be null because
         * the setters accept anything.
         */
        private List<BindDevicesBean> bindDevices;

        public List<AloneDevicesBean> getAloneDevices() {
            return aloneDevices;
        }

        public void setAloneDevices(List<AloneDevicesBean> aloneDevices) {
            this.aloneDevices = aloneDevices;
        }

        public List<OnlineDevicesBean> getOnlineDevices() {
            return onlineDevices;
        }

        public void setOnlineDevices(List<OnlineDevicesBean> onlineDevices) {
            this.onlineDevices = onlineDevices;
        }

        public List<BindDevicesBean> getBindDevices() {
            return bindDevices;
        }

        public void setBindDevices(List<BindDevicesBean> bindDevices) {
            this.bindDevices = bindDevices;
        }

        /**
         * Element type of aloneDevices, holding only a ziId string.
         */
        public static class AloneDevicesBean {
            private String ziId;

            public String getZiId() {
                return ziId;
            }

            public void setZiId(String ziId) {
                this.ziId = ziId;
            }
        }

        /**
         * A pairing record. Its halves are different types from the elements of onlineDevices and
         * aloneDevices, so they can never be the same instances, and editing those lists leaves
         * existing bindings unchanged.
         */
        public static class BindDevicesBean {
            private OnlineDeviceBean onlineDevice;
            private AloneDeviceBean aloneDevice;

            public OnlineDeviceBean getOnlineDevice() {
                return onlineDevice;
            }

            public void setOnlineDevice(OnlineDeviceBean onlineDevice) {
                this.onlineDevice = onlineDevice;
            }

            public AloneDeviceBean getAloneDevice() {
                return aloneDevice;
            }

            public void setAloneDevice(AloneDeviceBean aloneDevice) {
                this.aloneDevice = aloneDevice;
            }

            /**
             * Has the same six string fields as OnlineDevicesBean but is a separate class, so
             * neither can be assigned to the other.
             */
            public static class OnlineDeviceBean {
                private String addressId;
                private String deviceVersion;
                private String ziId;
                private String ziName;
                private String standardCode;
                /**
                 * A String, not a boolean, so callers compare its text.
                 */
                private String connectFlag;

                public String getAddressId() {
                    return addressId;
                }

                public void setAddressId(String addressId) {
                    this.addressId = addressId;
                }

                public String getDeviceVersion() {
                    return deviceVersion;
                }

                public void setDeviceVersion(String deviceVersion) {
                    this.deviceVersion = deviceVersion;
                }

                public String getZiId() {
                    return ziId;
                }

                public void setZiId(String ziId) {
                    this.ziId = ziId;
                }

                public String getZiName() {
                    return ziName;
                }

                public void setZiName(String ziName) {
                    this.ziName = ziName;
                }

                public String getStandardCode() {
                    return standardCode;
                }

                public void setStandardCode(String standardCode) {
                    this.standardCode = standardCode;
                }

                public String getConnectFlag() {
                    return connectFlag;
                }

                public void setConnectFlag(String connectFlag) {
                    this.connectFlag = connectFlag;
                }
            }

            /**
             * Mirrors AloneDevicesBean with a single ziId, but as a distinct type.
             */
            public static class AloneDeviceBean {
                private String ziId;

                public String getZiId() {
                    return ziId;
                }

                public void setZiId(String ziId) {
                    this.ziId = ziId;
                }
            }
        }

        /**
         * Element type of onlineDevices. All six fields are strings that default to null,
         * including deviceVersion, which is never parsed here.
         */
        public static class OnlineDevicesBean {
            private String addressId;
            private String deviceVersion;
            private String ziId;
            private String ziName;
            private String standardCode;
            private String connectFlag;

            public String getAddressId() {
                return addressId;
            }

            public void setAddressId(String addressId) {
                this.addressId = addressId;
            }

            public String getDeviceVersion() {
                return deviceVersion;
            }

            public void setDeviceVersion(String deviceVersion) {
                this.deviceVersion = deviceVersion;
            }

            public String getZiId() {
                return ziId;
            }

            public void setZiId(String ziId) {
                this.ziId = ziId;
            }

            public String getZiName() {
                return ziName;
            }

            public void setZiName(String ziName) {
                this.ziName = ziName;
            }

            public String getStandardCode() {
                return standardCode;
            }

            public void setStandardCode(String standardCode) {
                this.standardCode = standardCode;
            }

            public String getConnectFlag() {
                return connectFlag;
            }

            public void setConnectFlag(String connectFlag) {
                this.connectFlag = connectFlag;
            }
        }
    }
}
