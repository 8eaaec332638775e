/*
 * Holds one String fixed at construction, readable but never reassigned.
 */
package com.mivoria.z1.database.entity.entitya2;

public class LearnWhatEvent {
    private String mMsg;

    public LearnWhatEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
