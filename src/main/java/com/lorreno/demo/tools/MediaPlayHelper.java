/*
 * Turns a picture file path into a drawable for the play and detail screens. It returns null
 * instead of failing when the path is empty, names no regular file, or cannot be decoded.
 */
package com.lorreno.demo.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import java.io.File;

/**
 * Helpers for the play and detail screens.
 */
public class MediaPlayHelper {

    /**
     * The picture saved at path (a device snapshot) as a drawable; null when there is none.
     */
    public static BitmapDrawable picDrawable(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap == null ? null : new BitmapDrawable(bitmap);
    }
}
