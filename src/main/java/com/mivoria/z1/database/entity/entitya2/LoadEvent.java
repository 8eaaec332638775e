/*
 * Carries a single String set once in the constructor, with no setter.
 */
package com.mivoria.z1.database.entity.entitya2;

public class LoadEvent {
    private String mMsg;

    public LoadEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
