/*
 * Plain data holder for a reply made of an int flag, a msg string and a list of ObjEntity entries,
 * each carrying the three strings keyId, zip and keyInfrared. It only stores and returns what its
 * setters receive, with no checks, so every field stays 0 or null until it is set.
 */
package com.mivoria.z1.database.entity.entitya2;

import java.util.List;

public class TvTryEntity {
    private int flag;
    private String msg;
    /**
     * Holds the very list passed to setObj, not a copy, so later changes the caller makes to that
     * list show here.
     */
    private List<ObjEntity> obj;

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

    public static class ObjEntity {
        private String keyId;
        private String zip;
        private String keyInfrared;

        public String getKeyId() {
            return keyId;
        }

        public void setKeyId(String keyId) {
            this.keyId = keyId;
        }

        public String getZip() {
            return zip;
        }

        public void setZip(String zip) {
            this.zip = zip;
        }

        public String getKeyInfrared() {
            return keyInfrared;
        }

        public void setKeyInfrared(String keyInfrared) {
            this.keyInfrared = keyInfrared;
        }
    }
}
