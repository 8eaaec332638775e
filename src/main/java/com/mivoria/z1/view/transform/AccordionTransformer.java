/*
 * Shrinks a view's width by its offset, e.g. position -0.25 gives scaleX 0.75 pinned to the left
 * edge.
 */
package com.mivoria.z1.view.transform;

import android.view.View;

public class AccordionTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        view.setPivotX(position < 0 ? 0 : view.getWidth());
        view.setScaleX(position < 0 ? 1f + position : 1f - position);
    }
}
