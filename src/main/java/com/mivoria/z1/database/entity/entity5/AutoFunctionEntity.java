/*
 * Carries a flag, a message and one DataBean holding a list of OpersBean entries. Each OpersBean
 * describes an operation by value, name, symbol and label, plus its own list of OptionsBean
 * value-label pairs. The nesting is three levels deep and every level is a plain holder. Reaching
 * an option means walking getData, getOpers and getOptions, and each of these may return null.
 */
package com.mivoria.z1.database.entity.entity5;

import java.util.List;

public class AutoFunctionEntity {
    private DataBean data;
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

    public static class DataBean {
        private List<OpersBean> opers;

        public List<OpersBean> getOpers() {
            return opers;
        }

        public void setOpers(List<OpersBean> opers) {
            this.opers = opers;
        }

        public static class OpersBean {
            private String value;
            private String name;
            /**
             * options belongs to each OpersBean separately, so two entries share a list only if
             * the same reference is set on both.
             */
            private List<OptionsBean> options;
            /**
             * symbol is stored as text, and nothing here evaluates it against value.
             */
            private String symbol;
            private String label;

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<OptionsBean> getOptions() {
                return options;
            }

            public void setOptions(List<OptionsBean> options) {
                this.options = options;
            }

            public String getSymbol() {
                return symbol;
            }

            public void setSymbol(String symbol) {
                this.symbol = symbol;
            }

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            /**
             * Holds one value-label pair. value is a String even where it might read as a number,
             * and no uniqueness among options is enforced.
             */
            public static class OptionsBean {
                private String value;
                private String label;

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }

                public String getLabel() {
                    return label;
                }

                public void setLabel(String label) {
                    this.label = label;
                }
            }
        }
    }
}
