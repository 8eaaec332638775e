/*
 * Wraps a list of ObjEntity entries, each holding userPhoto, userName, photoVersion and activeFlag
 * as strings, with plain accessors and no checks.
 */
package com.mivoria.z1.database.entity;

import java.util.List;

public class ShareListEntuty {
    /**
     * Stored and returned by reference. It is null when never set, so callers must check it before
     * iterating.
     */
    private List<ObjEntity> obj;

    public List<ObjEntity> getObj() {
        return obj;
    }

    public void setObj(List<ObjEntity> obj) {
        this.obj = obj;
    }

    public static class ObjEntity {
        private String userPhoto;
        private String userName;
        private String photoVersion;
        /**
         * A String, not a boolean, so no conversion to true or false happens here.
         */
        private String activeFlag;

        public String getUserPhoto() {
            return userPhoto;
        }

        public void setUserPhoto(String userPhoto) {
            this.userPhoto = userPhoto;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPhotoVersion() {
            return photoVersion;
        }

        public void setPhotoVersion(String photoVersion) {
            this.photoVersion = photoVersion;
        }

        public String getActiveFlag() {
            return activeFlag;
        }

        public void setActiveFlag(String activeFlag) {
            this.activeFlag = activeFlag;
        }
    }
}
