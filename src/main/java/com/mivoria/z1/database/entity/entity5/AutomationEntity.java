/*
 * Describes one automation record and its parts as a tree of plain Serializable holders. The outer
 * object carries a flag, a message and one DataBean. That DataBean carries the name, ids, an open
 * state, an effective time window, and three lists of execution conditions, trigger conditions and
 * actions. Each action may also nest an ActionBean that repeats most of the action's own fields,
 * and the two levels keep their own lists of operations of different types. No accessor computes,
 * checks or synchronizes anything, so whoever fills the tree must keep overlapping fields
 * consistent, and unset values stay null, false or 0.
 */
package com.mivoria.z1.database.entity.entity5;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable is declared here and on every nested type so a whole instance graph can go through
 * Java serialization. Any new nested type, and any list implementation assigned to a List field,
 * must also be serializable, or writing the object throws NotSerializableException. No
 * serialVersionUID is declared, so the runtime derives one from the class shape, and changing
 * fields stops previously written instances from being read back.
 */
public class AutomationEntity implements Serializable {
    /**
     * data is null until setData runs, so every path into the nested lists has to start with a
     * null check on it.
     */
    private DataBean data;
    /**
     * flag defaults to 0 when never set, so a 0 cannot be told apart from an absent value.
     */
    private int flag;
    private String msg;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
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

    /**
     * Top-level record. The three lists and effectiveTime are independent fields, so an instance
     * can hold any mix of them, including none.
     */
    public static class DataBean implements Serializable {
        /**
         * effectiveTime is null until set, and no default instance is created here, unlike
         * ActionBean.opers, so callers reading the time window must check it first.
         */
        private EffectiveTimeBean effectiveTime;
        private String name;
        private String houseId;
        private boolean open;
        /**
         * conditionSatisfyType is free text, and no set of allowed values is checked here.
         */
        private String conditionSatisfyType;
        private String id;
        /**
         * Each list setter keeps the caller's reference and each getter returns it directly, so
         * edits on either side show through. A list that was never set is null rather than empty.
         */
        private List<ExecConditionsBean> execConditions;
        private List<TriggerConditionsBean> triggerConditions;
        private List<ActionsBean> actions;
        /**
         * isNotify is a String, not a boolean, so callers test it by text comparison and must
         * allow for null.
         */
        private String isNotify;

        public EffectiveTimeBean getEffectiveTime() {
            return effectiveTime;
        }

        public void setEffectiveTime(EffectiveTimeBean effectiveTime) {
            this.effectiveTime = effectiveTime;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHouseId() {
            return houseId;
        }

        public void setHouseId(String houseId) {
            this.houseId = houseId;
        }

        /**
         * The boolean getter is named getOpen rather than isOpen. Bean introspection still reports
         * a property named open, and the value is false until set.
         */
        public boolean getOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        public String getConditionSatisfyType() {
            return conditionSatisfyType;
        }

        public void setConditionSatisfyType(String conditionSatisfyType) {
            this.conditionSatisfyType = conditionSatisfyType;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public List<ExecConditionsBean> getExecConditions() {
            return execConditions;
        }

        public void setExecConditions(List<ExecConditionsBean> execConditions) {
            this.execConditions = execConditions;
        }

        public List<TriggerConditionsBean> getTriggerConditions() {
            return triggerConditions;
        }

        public void setTriggerConditions(List<TriggerConditionsBean> triggerConditions) {
            this.triggerConditions = triggerConditions;
        }

        public List<ActionsBean> getActions() {
            return actions;
        }

        public void setActions(List<ActionsBean> actions) {
            this.actions = actions;
        }

        public String getIsNotify() {
            return isNotify;
        }

        public void setIsNotify(String isNotify) {
            this.isNotify = isNotify;
        }

        /**
         * One action entry: device identity, type and model strings, a delay, its own list of
         * name-value operations, and an optional nested ActionBean that repeats the same kinds of
         * fields. Nothing copies values between the two levels, so changing deviceId here leaves
         * action.getDeviceId() untouched.
         */
        public static class ActionsBean implements Serializable {
            /**
             * action is null until set, unlike the opers list inside ActionBean, which starts
             * empty.
             */
            private ActionBean action;
            private String deviceModel;
            private String subType;
            private String type;
            /**
             * The element type here is ActionsBean.OpersBean, which has only name and value. It is
             * a different class from ActionBean.OpersBean, so a list of one cannot be assigned to
             * a field of the other without copying each entry.
             */
            private List<OpersBean> opers;
            private String deviceId;
            private String deviceType;
            private String gatewayId;
            private String deviceName;
            /**
             * delay is a String, so any timing use needs the caller to parse it and handle null or
             * non-numeric text.
             */
            private String delay;

            public ActionBean getAction() {
                return action;
            }

            public void setAction(ActionBean action) {
                this.action = action;
            }

            public String getDeviceModel() {
                return deviceModel;
            }

            public void setDeviceModel(String deviceModel) {
                this.deviceModel = deviceModel;
            }

            public String getSubType() {
                return subType;
            }

            public void setSubType(String subType) {
                this.subType = subType;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public List<OpersBean> getOpers() {
                return opers;
            }

            public void setOpers(List<OpersBean> opers) {
                this.opers = opers;
            }

            public String getDeviceId() {
                return deviceId;
            }

            public void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
            }

            public String getDeviceType() {
                return deviceType;
            }

            public void setDeviceType(String deviceType) {
                this.deviceType = deviceType;
            }

            public String getGatewayId() {
                return gatewayId;
            }

            public void setGatewayId(String gatewayId) {
                this.gatewayId = gatewayId;
            }

            public String getDeviceName() {
                return deviceName;
            }

            public void setDeviceName(String deviceName) {
                this.deviceName = deviceName;
            }

            public String getDelay() {
                return delay;
            }

            public void setDelay(String delay) {
                this.delay = delay;
            }

            /**
             * Holds the same device fields as the enclosing ActionsBean plus a name, as a separate
             * object with its own storage.
             */
            public static class ActionBean implements Serializable {
                private String deviceId;
                private String gatewayId;
                private String deviceModel;
                private String deviceType;
                private String subType;
                private String deviceName;
                /**
                 * opers starts as an empty ArrayList, so getOpers returns a usable list on a fresh
                 * instance and entries can be added at once. ArrayList is Serializable, so this
                 * default does not block serialization.
                 */
                private List<OpersBean> opers = new ArrayList<>();
                private String delay;
                /**
                 * name exists on ActionBean only. ActionsBean has no matching field, so the value
                 * has nowhere to go if an ActionBean is flattened into its parent.
                 */
                private String name;

                public String getDeviceId() {
                    return deviceId;
                }

                public void setDeviceId(String deviceId) {
                    this.deviceId = deviceId;
                }

                public String getGatewayId() {
                    return gatewayId;
                }

                public void setGatewayId(String gatewayId) {
                    this.gatewayId = gatewayId;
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

                public String getSubType() {
                    return subType;
                }

                public void setSubType(String subType) {
                    this.subType = subType;
                }

                public String getDeviceName() {
                    return deviceName;
                }

                public void setDeviceName(String deviceName) {
                    this.deviceName = deviceName;
                }

                public List<OpersBean> getOpers() {
                    return opers;
                }

                /**
                 * setOpers replaces the initial list with the given reference, and passing null
                 * makes getOpers return null from then on.
                 */
                public void setOpers(List<OpersBean> opers) {
                    this.opers = opers;
                }

                public String getDelay() {
                    return delay;
                }

                public void setDelay(String delay) {
                    this.delay = delay;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                /**
                 * Inside ActionBean the simple name OpersBean resolves to this class, which adds
                 * symbol to name and value; it shadows ActionsBean.OpersBean within this scope.
                 */
                public static class OpersBean implements Serializable {
                    private String name;
                    private String value;
                    /**
                     * symbol is held next to value without being applied to it, and interpreting
                     * the pair is left to callers.
                     */
                    private String symbol;

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public String getValue() {
                        return value;
                    }

                    public void setValue(String value) {
                        this.value = value;
                    }

                    public String getSymbol() {
                        return symbol;
                    }

                    public void setSymbol(String symbol) {
                        this.symbol = symbol;
                    }
                }
            }

            /**
             * This class is declared after ActionBean but is the one used by ActionsBean.opers. It
             * has no symbol field, so moving an operation from an ActionBean list into this type
             * drops its symbol unless it is kept elsewhere.
             */
            public static class OpersBean implements Serializable {
                private String name;
                private String value;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }
            }
        }

        /**
         * One execution condition as a flat record: a name, a symbol and a value, plus device
         * identity and type strings and a type. All fields are Strings, and nothing here evaluates
         * the symbol against the value.
         */
        public static class ExecConditionsBean implements Serializable {
            private String name;
            private String symbol;
            private String value;
            private String deviceId;
            private String gatewayId;
            private String deviceModel;
            private String deviceType;
            private String deviceName;
            private String subType;
            /**
             * type is free text, and nothing here enforces which of the other fields must be
             * filled for a given type.
             */
            private String type;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getSymbol() {
                return symbol;
            }

            public void setSymbol(String symbol) {
                this.symbol = symbol;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getDeviceId() {
                return deviceId;
            }

            public void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
            }

            public String getGatewayId() {
                return gatewayId;
            }

            public void setGatewayId(String gatewayId) {
                this.gatewayId = gatewayId;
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

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }

        /**
         * Combines schedule fields (repeatType, time and week1 to week7) with device and
         * comparison fields in one flat class, and nothing here requires that only one group be
         * filled. It is the only condition type with its own id.
         */
        public static class TriggerConditionsBean implements Serializable {
            private String symbol;
            private String value;
            /**
             * repeatType is free text, and no rule here links it to which week fields are set.
             */
            private String repeatType;
            /**
             * time is a String, with no parsing or format check in this class.
             */
            private String time;
            /**
             * The seven week fields are separate Strings rather than an array or list. Code that
             * walks them must call each accessor by name, from getWeek1 through getWeek7, and each
             * field stays null until set.
             */
            private String week1;
            private String week2;
            private String week3;
            private String week4;
            private String week5;
            private String week6;
            private String week7;
            private String type;
            private String deviceId;
            private String deviceName;
            private String deviceType;
            private String deviceModel;
            private String subType;
            private String name;
            private String gatewayId;
            private String id;

            public String getSymbol() {
                return symbol;
            }

            public void setSymbol(String symbol) {
                this.symbol = symbol;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getRepeatType() {
                return repeatType;
            }

            public void setRepeatType(String repeatType) {
                this.repeatType = repeatType;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getWeek1() {
                return week1;
            }

            public void setWeek1(String week1) {
                this.week1 = week1;
            }

            public String getWeek2() {
                return week2;
            }

            public void setWeek2(String week2) {
                this.week2 = week2;
            }

            public String getWeek3() {
                return week3;
            }

            public void setWeek3(String week3) {
                this.week3 = week3;
            }

            public String getWeek4() {
                return week4;
            }

            public void setWeek4(String week4) {
                this.week4 = week4;
            }

            public String getWeek5() {
                return week5;
            }

            public void setWeek5(String week5) {
                this.week5 = week5;
            }

            public String getWeek6() {
                return week6;
            }

            public void setWeek6(String week6) {
                this.week6 = week6;
            }

            public String getWeek7() {
                return week7;
            }

            public void setWeek7(String week7) {
                this.week7 = week7;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getDeviceId() {
                return deviceId;
            }

            public void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
            }

            public String getDeviceName() {
                return deviceName;
            }

            public void setDeviceName(String deviceName) {
                this.deviceName = deviceName;
            }

            public String getDeviceType() {
                return deviceType;
            }

            public void setDeviceType(String deviceType) {
                this.deviceType = deviceType;
            }

            public String getDeviceModel() {
                return deviceModel;
            }

            public void setDeviceModel(String deviceModel) {
                this.deviceModel = deviceModel;
            }

            public String getSubType() {
                return subType;
            }

            public void setSubType(String subType) {
                this.subType = subType;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getGatewayId() {
                return gatewayId;
            }

            public void setGatewayId(String gatewayId) {
                this.gatewayId = gatewayId;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }

        /**
         * Repeats the schedule fields of TriggerConditionsBean in a separate class. Values set on
         * one are never reflected in the other, so copying between them is done field by field.
         */
        public static class EffectiveTimeBean implements Serializable {
            private String repeatType;
            private String week1;
            private String week2;
            private String week3;
            private String week4;
            private String week5;
            private String week6;
            private String week7;
            /**
             * Like the trigger's time, this is kept as an unparsed String that may be null.
             */
            private String time;

            public String getRepeatType() {
                return repeatType;
            }

            public void setRepeatType(String repeatType) {
                this.repeatType = repeatType;
            }

            public String getWeek1() {
                return week1;
            }

            public void setWeek1(String week1) {
                this.week1 = week1;
            }

            public String getWeek2() {
                return week2;
            }

            public void setWeek2(String week2) {
                this.week2 = week2;
            }

            public String getWeek3() {
                return week3;
            }

            public void setWeek3(String week3) {
                this.week3 = week3;
            }

            public String getWeek4() {
                return week4;
            }

            public void setWeek4(String week4) {
                this.week4 = week4;
            }

            public String getWeek5() {
                return week5;
            }

            public void setWeek5(String week5) {
                this.week5 = week5;
            }

            public String getWeek6() {
                return week6;
            }

            public void setWeek6(String week6) {
                this.week6 = week6;
            }

            public String getWeek7() {
                return week7;
            }

            public void setWeek7(String week7) {
                this.week7 = week7;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }
        }
    }
}
