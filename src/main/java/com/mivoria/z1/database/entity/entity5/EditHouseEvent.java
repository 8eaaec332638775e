/*
 * Carries a single boolean, fixed at construction and read through getMsgBoolean.
 */
package com.mivoria.z1.database.entity.entity5;

public class EditHouseEvent {
    private boolean mMsg;

    public EditHouseEvent(boolean msg) {
        this.mMsg = msg;
    }

    public boolean getMsgBoolean() {
        return this.mMsg;
    }
}
