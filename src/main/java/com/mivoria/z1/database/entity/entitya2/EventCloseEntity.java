/*
 * Wraps a message with the prefix "MainEvent:"; for example, new EventCloseEntity("x").getMsg()
 * gives "MainEvent:x".
 */
package com.mivoria.z1.database.entity.entitya2;

public class EventCloseEntity {

    private String mMsg;

    public EventCloseEntity(String msg) {
        this.mMsg = "MainEvent:"+msg ;
    }

    public String getMsg() {
        return mMsg;
    }
}
