/*
 * Wraps a single message string supplied at construction, and getMsg returns it unchanged.
 */
package com.mivoria.z1.database.entity.entity4;

public class YblPanelControlEvent {
    private String mMsg;

    public YblPanelControlEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
