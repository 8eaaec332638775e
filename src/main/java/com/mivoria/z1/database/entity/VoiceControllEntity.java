/*
 * Holds an obj payload made of a string voiceFlag and a list of string codes. All fields start
 * null, and the setters store references as given, so a caller's list stays shared with this
 * object and later edits to it show through getCodeList.
 */
package com.mivoria.z1.database.entity;

import java.util.List;

public class VoiceControllEntity {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean {
        private String voiceFlag;
        private List<String> codeList;

        public String getVoiceFlag() {
            return voiceFlag;
        }

        public void setVoiceFlag(String voiceFlag) {
            this.voiceFlag = voiceFlag;
        }

        public List<String> getCodeList() {
            return codeList;
        }

        public void setCodeList(List<String> codeList) {
            this.codeList = codeList;
        }
    }
}
