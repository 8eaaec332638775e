/*
 * Holds a response whose payload can arrive as data (a DataBean) or as obj (an Obj), next to an
 * int flag and a msg string. Each part is its own field, so setting one leaves the other
 * untouched, and either may be null. The whole graph implements Serializable, which works only
 * because every nested type implements it too; a new non-null field of a non-serializable type
 * would cause NotSerializableException. No serialVersionUID is declared, so the default value is
 * computed from the class shape and changes whenever the fields change.
 */
package com.mivoria.z1.database.entity;

import java.io.Serializable;

public class ResponeEntity implements Serializable {
    private int flag;
    private DataBean data;
    private String msg;
    private Obj obj;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Obj getObj() {
        return obj;
    }

    public void setObj(Obj obj) {
        this.obj = obj;
    }

    public static class DataBean implements Serializable {
        /**
         * The accessors are isAutoOtaUpgrade and setAutoOtaUpgrade, so the bean property name is
         * autoOtaUpgrade while the field keeps the is prefix. It is false when never set.
         */
        private boolean isAutoOtaUpgrade;
        private String nickName;
        private String avatar;
        private String userName;
        private String id;
        private String userPhoto;
        /**
         * DataBean.UserBean and Obj.UserBean are distinct classes with the same single id field,
         * so one cannot be assigned where the other is expected.
         */
        private UserBean user;
        private String wxId;
        private String session;
        private String userId;

        public boolean isAutoOtaUpgrade() {
            return isAutoOtaUpgrade;
        }

        public void setAutoOtaUpgrade(boolean isAutoOtaUpgrade) {
            this.isAutoOtaUpgrade = isAutoOtaUpgrade;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserPhoto() {
            return userPhoto;
        }

        public void setUserPhoto(String userPhoto) {
            this.userPhoto = userPhoto;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public String getWxId() {
            return wxId;
        }

        public void setWxId(String wxId) {
            this.wxId = wxId;
        }

        public String getSession() {
            return session;
        }

        public void setSession(String session) {
            this.session = session;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public static class UserBean implements Serializable {
            private String id;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }
    }

    /**
     * Shares wxId, userName and a user id with DataBean but is a separate type. Because either
     * data or obj may be null, readers check each one before use.
     */
    public static class Obj implements Serializable {
        private String wxId;
        private String headUrl;
        private String userName;
        private String photoVersion;
        private UserBean user;

        public String getWxId() {
            return wxId;
        }

        public void setWxId(String wxId) {
            this.wxId = wxId;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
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

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        /**
         * The same shape as DataBean.UserBean but a separate nested class; it implements
         * Serializable itself, so an Obj holding it still serializes.
         */
        public static class UserBean implements Serializable {
            private String id;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }
    }
}
