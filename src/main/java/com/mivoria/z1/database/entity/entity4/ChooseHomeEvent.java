/*
 * Carries one message string fixed at construction, with no setter.
 */
package com.mivoria.z1.database.entity.entity4;

public class ChooseHomeEvent {
    private String mMsg;

    public ChooseHomeEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
