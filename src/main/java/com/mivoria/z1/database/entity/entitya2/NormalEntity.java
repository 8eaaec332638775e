/*
 * Carries only an int flag and a String msg. flag reads 0 and msg reads null until set.
 */
package com.mivoria.z1.database.entity.entitya2;

public class NormalEntity {
    private int flag;
    private String msg;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
