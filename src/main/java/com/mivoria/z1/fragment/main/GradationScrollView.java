/*
 * Adds nothing to ScrollView. Its three constructors forward unchanged, so it can be inflated from
 * layouts under its own class name and other code can watch its scroll position.
 */
package com.mivoria.z1.fragment.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scrolling page under the main title; MainFragment follows its scroll through the view tree
 * observer.
 */
public class GradationScrollView extends ScrollView {

    public GradationScrollView(Context context) {
        super(context);
    }

    public GradationScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradationScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
