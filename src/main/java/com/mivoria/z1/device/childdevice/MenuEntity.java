/*
 * Plain data holder for one menu entry: device type, title, and an icon as resource id or
 * drawable.
 */
package com.mivoria.z1.device.childdevice;

import android.graphics.drawable.Drawable;

/**
 * 描述：带icon和title的菜单
 */
public class MenuEntity {
    public String deviceType;
    public CharSequence title;
    public int iconId;
    public Drawable icon;
}
