/*
 * Models a list of RsBean records plus an int sm. Each record nests an Rc_commandBean that holds
 * four command holders, each with a single string. There are only getters and setters, so the
 * nesting is the whole contract and any level may be null. Reading a command means walking getRs,
 * one element, getRc_command, the chosen holder and then getSrc, checking for null at each step.
 */
package com.mivoria.z1.database.entity.entitya2;

import java.util.List;

public class AirAllEntity {
    /**
     * Stores the caller's list reference as given, not a copy, and stays null until set.
     */
    private List<RsBean> rs;
    /**
     * Primitive int, so an unset value reads as 0 and cannot be told apart from a real 0.
     */
    private int sm;

    public List<RsBean> getRs() {
        return rs;
    }

    public void setRs(List<RsBean> rs) {
        this.rs = rs;
    }

    public int getSm() {
        return sm;
    }

    public void setSm(int sm) {
        this.sm = sm;
    }

    public static class RsBean {
        private String be_rmodel;
        private Rc_commandBean rc_command;
        /**
         * zip is a String here, while RomoteListA2Entity.RoundListEntity declares its zip as an
         * int. Moving a value between the two needs an explicit conversion.
         */
        private String zip;
        private String rid;

        public String getBe_rmodel() {
            return be_rmodel;
        }

        public void setBe_rmodel(String be_rmodel) {
            this.be_rmodel = be_rmodel;
        }

        public Rc_commandBean getRc_command() {
            return rc_command;
        }

        public void setRc_command(Rc_commandBean rc_command) {
            this.rc_command = rc_command;
        }

        public String getZip() {
            return zip;
        }

        public void setZip(String zip) {
            this.zip = zip;
        }

        public String getRid() {
            return rid;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        /**
         * The four holders are separate classes with the same single src field. One cannot be
         * passed where another is expected even though their shapes match, and each setter accepts
         * null.
         */
        public static class Rc_commandBean {
            private OnBean on;
            private OffBean off;
            private A_s1__u1_l1_p0Bean a_s1__u1_l1_p0;
            private A_s2__u0_l0_p0Bean a_s2__u0_l0_p0;

            public OnBean getOn() {
                return on;
            }

            public void setOn(OnBean on) {
                this.on = on;
            }

            public OffBean getOff() {
                return off;
            }

            public void setOff(OffBean off) {
                this.off = off;
            }

            public A_s1__u1_l1_p0Bean getA_s1__u1_l1_p0() {
                return a_s1__u1_l1_p0;
            }

            public void setA_s1__u1_l1_p0(A_s1__u1_l1_p0Bean a_s1__u1_l1_p0) {
                this.a_s1__u1_l1_p0 = a_s1__u1_l1_p0;
            }

            public A_s2__u0_l0_p0Bean getA_s2__u0_l0_p0() {
                return a_s2__u0_l0_p0;
            }

            public void setA_s2__u0_l0_p0(A_s2__u0_l0_p0Bean a_s2__u0_l0_p0) {
                this.a_s2__u0_l0_p0 = a_s2__u0_l0_p0;
            }

            public static class OnBean {
                private String src;

                public String getSrc() {
                    return src;
                }

                public void setSrc(String src) {
                    this.src = src;
                }
            }

            public static class OffBean {
                private String src;

                public String getSrc() {
                    return src;
                }

                public void setSrc(String src) {
                    this.src = src;
                }
            }

            public static class A_s1__u1_l1_p0Bean {
                private String src;

                public String getSrc() {
                    return src;
                }

                public void setSrc(String src) {
                    this.src = src;
                }
            }

            public static class A_s2__u0_l0_p0Bean {
                private String src;

                public String getSrc() {
                    return src;
                }

                public void setSrc(String src) {
                    this.src = src;
                }
            }
        }
    }
}
