/*
 * Holds a single message String set once by the constructor.
 */
package com.mivoria.z1.database.entity;

public class LockEvent {
    private String mMsg;

    public LockEvent(String msg){
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
