/*
 * Text view preset to one line with an endlessly repeating marquee.
 */
package com.mivoria.z1.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * Single-line text that scrolls as a marquee when it is too long. It always reports itself as
 * focused, because the marquee only runs in a focused view.
 */
public class FcousTextView extends AppCompatTextView {

    public FcousTextView(Context context) {
        super(context);
        init();
    }

    public FcousTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FcousTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without end.
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        // Because every call reports focus, each of several such views runs its marquee at once,
        // and no focus request is needed.
        return true;
    }
}
