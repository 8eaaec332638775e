/*
 * Wraps one list of strings in obj, kept by reference and null until set.
 */
package com.mivoria.z1.database.entity;

import java.util.List;

public class StudyEntity {
    private List<String> obj;

    public List<String> getObj() {
        return obj;
    }

    public void setObj(List<String> obj) {
        this.obj = obj;
    }
}
