/*
 * Gives this package a SideBar under its own name by forwarding all three standard view
 * constructors unchanged, so layouts can inflate it with or without attributes and a style.
 */
package com.mivoria.z1.device.tv;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The brand lists of this package use the same A-Z index bar as the device lists.
 */
public class SideBar extends com.mivoria.z1.version4.devicelist.SideBar {

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
