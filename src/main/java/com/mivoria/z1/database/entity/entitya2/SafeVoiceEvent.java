/*
 * Carries one message string, set only by the constructor and read through getMsg.
 */
package com.mivoria.z1.database.entity.entitya2;

public class SafeVoiceEvent {
    private String mMsg;

    public SafeVoiceEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
