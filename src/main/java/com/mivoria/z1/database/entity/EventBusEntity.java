/*
 * Holds one message String, set in the constructor and never changed.
 */
package com.mivoria.z1.database.entity;

public class EventBusEntity {
    private String mMsg;

    public EventBusEntity(String msg){
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
