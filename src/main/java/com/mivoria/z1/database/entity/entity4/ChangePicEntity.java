/*
 * Wraps one message string set at construction, with no setter.
 */
package com.mivoria.z1.database.entity.entity4;

public class ChangePicEntity {
    private String mMsg;

    public ChangePicEntity(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
