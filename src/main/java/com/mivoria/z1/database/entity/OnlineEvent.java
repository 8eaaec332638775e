/*
 * Carries one message string, fixed at construction because there is no setter.
 */
package com.mivoria.z1.database.entity;

public class OnlineEvent {
    private String mMsg;

    public OnlineEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
