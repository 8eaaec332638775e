/*
 * Carries one picture's file path, as handed to OnItemCheckListener.
 */
package com.mivoria.z1.mine.feedback.entity;

public class Photo {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
