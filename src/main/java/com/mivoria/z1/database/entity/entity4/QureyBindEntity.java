/*
 * Wraps one message string given to the constructor, with no setter to change it.
 */
package com.mivoria.z1.database.entity.entity4;

public class QureyBindEntity {
    private String mMsg;

    public QureyBindEntity(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
