/*
 * On every call, each property any subclass might set is restored before onTransform runs. A
 * subclass therefore sets only what its effect needs, and nothing carries over from the page's
 * previous position.
 */
package com.mivoria.z1.view.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base of the page transformers: each page is first reset to its plain state, then the subclass
 * applies its effect for the page's position (0 centred, -1 one page left, 1 one page right).
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View view, float position);

    @Override
    public void transformPage(View view, float position) {
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotation(0);
        view.setScaleX(1);
        view.setScaleY(1);
        // Pivots go back to the page's centre, for example 540 for a page 1080 px wide.
        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(view.getHeight() / 2f);
        view.setAlpha(1);
        onTransform(view, position);
    }
}
