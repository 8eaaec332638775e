/*
 * Makes a RelativeLayout square by sizing it to its default width and then remeasuring with that
 * width as both the width and height spec.
 */
package com.mivoria.z1.mine.feedback.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareItemLayout extends RelativeLayout {

    public SquareItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareItemLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size follows the parent's spec with no minimum. For example, an EXACTLY 300
        // width spec gives a measured width of 300.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        //高度和宽度一样
        int childWidthSize = getMeasuredWidth();
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // Passing the width spec twice makes the height equal the width, so a 300-wide cell
        // becomes 300 by 300.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
