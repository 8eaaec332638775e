/*
 * Loads fonts/font.ttf from assets once and returns the same cached Typeface on every later call,
 * whatever context is passed.
 */
package com.mivoria.z1.utils;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceUtil {
    private static Typeface tf;
    public static Typeface getTypeFace(Context context) {
        if (tf == null){
             tf = Typeface.createFromAsset(context.getAssets(),"fonts/font.ttf");
        }
        return tf;
    }
}
