/*
 * Tints a drawable through DrawableCompat: each method wraps the input, sets either one color or a
 * state-dependent ColorStateList on the wrapper, and returns that wrapper, which is the object
 * callers should draw.
 */
package com.mivoria.z1.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public class DrawableTintUtil {

    public static Drawable tintDrawable(Drawable drawable, int color) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrappedDrawable, color);
        return wrappedDrawable;
    }

    public static Drawable tintListDrawable(Drawable drawable, ColorStateList color) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, color);
        return wrappedDrawable;
    }
}
