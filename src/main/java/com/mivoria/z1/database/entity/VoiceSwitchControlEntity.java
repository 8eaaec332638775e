/*
 * Holds an obj payload made of a string voiceFlag and a single voiceCode string, where
 * VoiceControllEntity carries a list of codes instead. Both fields start null, and nothing
 * validates them.
 */
package com.mivoria.z1.database.entity;

public class VoiceSwitchControlEntity {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean {
        private String voiceFlag;
        private String voiceCode;

        public String getVoiceFlag() {
            return voiceFlag;
        }

        public void setVoiceFlag(String voiceFlag) {
            this.voiceFlag = voiceFlag;
        }

        public String getVoiceCode() {
            return voiceCode;
        }

        public void setVoiceCode(String voiceCode) {
            this.voiceCode = voiceCode;
        }
    }
}
