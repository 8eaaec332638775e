/*
 * Text view that replaces its typeface with the one TypefaceUtil returns for the context. Every
 * constructor does this, so views inflated from XML get the typeface as well.
 */
package com.mivoria.z1.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.mivoria.z1.utils.TypefaceUtil;

public class MyTextView extends android.support.v7.widget.AppCompatTextView {
    public MyTextView(Context context) {
        super(context);
        // Set after super, so it overrides any typeface the attributes applied.
        Typeface typeFace = TypefaceUtil.getTypeFace(context);
        setTypeface(typeFace);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface typeFace = TypefaceUtil.getTypeFace(context);
        setTypeface(typeFace);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Typeface typeFace = TypefaceUtil.getTypeFace(context);
        setTypeface(typeFace);
    }
}
