/*
 * Carries one message String, fixed at construction, possibly null.
 */
package com.mivoria.z1.database.entity;

public class LearnEvent {
    private String mMsg;

    public LearnEvent(String msg){
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
