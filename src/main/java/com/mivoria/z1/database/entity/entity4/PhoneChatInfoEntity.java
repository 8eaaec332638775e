/*
 * Holds a single int flag, which reads 0 until set.
 */
package com.mivoria.z1.database.entity.entity4;

public class PhoneChatInfoEntity {
    private int flag;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
