/*
 * Carries one constructor-set boolean, read through getMsg rather than isMsg.
 */
package com.mivoria.z1.database.entity.entity4;

public class CanloopEvent {
    private boolean mMsg;

    public CanloopEvent(boolean msg) {
        mMsg = msg;
    }

    public boolean getMsg() {
        return mMsg;
    }
}
