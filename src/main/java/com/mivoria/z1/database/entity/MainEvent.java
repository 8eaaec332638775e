/*
 * Holds one message String, fixed in the constructor, possibly null.
 */
package com.mivoria.z1.database.entity;

public class MainEvent {
    private String mMsg;

    public MainEvent(String msg){
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
