/*
 * Holds one message string supplied to the constructor, with only a getter.
 */
package com.mivoria.z1.database.entity.entity4;

public class YblPanelEvent {
    private String mMsg;

    public YblPanelEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
