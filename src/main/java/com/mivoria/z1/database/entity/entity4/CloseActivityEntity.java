/*
 * Wraps a single message string that is set once in the constructor and only read afterwards.
 */
package com.mivoria.z1.database.entity.entity4;

public class CloseActivityEntity {
    private String mMsg;

    public CloseActivityEntity(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
