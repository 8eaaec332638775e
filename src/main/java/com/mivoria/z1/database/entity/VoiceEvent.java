/*
 * Wraps one message string that is fixed at construction, since there is no setter.
 */
package com.mivoria.z1.database.entity;

public class VoiceEvent {
    private String mMsg;

    public VoiceEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
