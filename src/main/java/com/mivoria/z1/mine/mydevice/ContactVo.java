/*
 * Plain holder for one contact's name, number and photo, filled through setters and read by
 * ConnectAdapter; a null photo makes the row show no image.
 */
package com.mivoria.z1.mine.mydevice;

import android.graphics.Bitmap;

/**
 * One phone contact: name, number and photo.
 */
public class ContactVo {
    private String name;
    private String moble;
    private Bitmap img;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMoble() {
        return moble;
    }

    public void setMoble(String moble) {
        this.moble = moble;
    }

    public Bitmap getImg() {
        return img;
    }

    public void setImg(Bitmap img) {
        this.img = img;
    }
}
